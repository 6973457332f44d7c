/*
 * One click listener type serves two kinds of target; the constructor used records which kind in
 * classId. For a WrappedView a click toggles its expanded state. For an ElementDetailsFragment it
 * flips singleLine and applies the new value to the title text view.
 */
package com.zennelin.libwrappedview;

import android.view.View;

import pl.draralia.standardandscales.fragments.elem_details.ElementDetailsFragment;

public final class ClickListener implements View.OnClickListener{
  // 0 = WrappedView, 1 = ElementDetailsFragment
  private final int classId;
  private final Object target;

  @Override
  public final void onClick(View v){
    switch(classId){
      case 0:
        WrappedView wrappedView = (WrappedView)target;
        wrappedView.toggle();
        break;

      // This branch handles every classId other than 0; the constructors set only 0 or 1.
      default:
        ElementDetailsFragment fragment = (ElementDetailsFragment)target;
        fragment.singleLine = !fragment.singleLine;
        fragment.tvTitle.setSingleLine(fragment.singleLine);
        break;
    }
  }

  public ClickListener(WrappedView target){
    this.classId = 0;
    this.target = target;
  }

  public ClickListener(ElementDetailsFragment target){
    this.classId = 1;
    this.target = target;
  }
}
