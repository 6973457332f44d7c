/*
 * Lists the payment levels, each with the label to display and a colour resource. OTHER has an
 * empty label and the generic blue_content colour. The three-argument constructor stores the same
 * two fields as the two-argument one.
 */
package com.weldanor.utils.user_interface.enums;

import pl.draralia.standardandscales.R;

public enum PaymentsLevel
{
	PERCENT_100("100%", R.color.a_100_color, R.string.full_payment),
	PERCENT_50("50%", R.color.a_50_color),
	PERCENT_30("30%", R.color.a_30_color),
	B_LEVEL("B", R.color.a_B_color),
	S_LEVEL("S", R.color.a_S_color),
	C_LEVEL("C", R.color.a_C_color),
	R_LEVEL("R", R.color.a_R_color),
	CHB_LEVEL("CHB", R.color.a_chb_color, R.string.hurt_payment),
	OTHER("", R.color.blue_content);

	public String name;
	public int colorId;

	PaymentsLevel(String name, int colorId)
	{
		this.name = name;
		this.colorId = colorId;
	}

	PaymentsLevel(String name, int colorId, int stringId)
	{
		this.name = name;
		this.colorId = colorId;
	}
}
