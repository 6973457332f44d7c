/*
 * Shows a form for reporting a missing item and sends it in the background when the button is
 * tapped. The click handler checks that a name is given and that any email looks valid, showing a
 * toast otherwise. It then builds a SendNoItem with the item type from the fragment arguments,
 * points it at the URL from default shared preferences, runs it on an executor and hides the
 * keyboard. onResume switches the navigation to an arrow on phones or when AppUtils.isNormyISkale
 * holds.
 */
package com.weldanor.libsendnoitem;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.weldanor.libasynctask.TaskRunner;
import com.weldanor.utils.AppUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;

public class SendNoItemFragment extends BaseFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        final View  view = inflater.inflate(R.layout.add_new_item, container, false);
        
        final EditText noName = view.findViewById(R.id.newDrugName);
        Button add = view.findViewById(R.id.newDrugButton);
        final EditText email = view.findViewById(R.id.newDrugEmail);
        
        add.setOnClickListener(v -> {
            // The name is checked first; the email is only validated when it is non-empty, because
            // it is optional.
            if(noName.getText().toString().isEmpty()) {
                Toast.makeText(
                        getActivity(),
                        getString(R.string.writeNoDrugName),
                        Toast.LENGTH_SHORT
                ).show();
            } else if(!StringUtils.isEmpty(email.getText()) && ((!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches())
                    || (email.getText().toString().substring(email.getText().toString().indexOf(".")).length() < 2))) {

                Toast.makeText(
                        getActivity(),
                        getString(R.string.validEmail),
                        Toast.LENGTH_SHORT
                ).show();
            } else  {
                // Defaults to an empty string so SendNoItem always receives a non-null email.
                String toSend = "";
                if(email.getText() != null) {
                    toSend = email.getText().toString();
                }

                // Without arguments nothing is sent, but the keyboard is still hidden below; the
                // arguments are expected to hold a NoItemTypes under "ITEM_TYPE".
                if(getArguments() != null) {
                    SendNoItem sendNoItem = new SendNoItem(
                            getActivity(),
                            noName.getText().toString(),
                            (NoItemTypes)getArguments().getSerializable("ITEM_TYPE"),
                            toSend
                    );

                    // The handler is bound to the main looper and is passed with the task to
                    // TaskRunner.RunnableTask; a new cached thread pool is created on every send.
                    Handler handler = new Handler(Looper.getMainLooper());
                    Executor executor = Executors.newCachedThreadPool();

                    // Must be set before execute, since call() reads it. SEND_NO_ITEM_URL points runs
                    // and tests at another endpoint.
                    sendNoItem.urlString = PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .getString("SEND_NO_ITEM_URL", "https://api.provider.example/drwidget/mobile_request.php");

                    try {
                        // An exception from execute is only printed, and the user gets no message.
                        executor.execute(new TaskRunner.RunnableTask<>(handler, sendNoItem));
                    } catch (Exception ex) { ex.printStackTrace(); }
                }

                // Runs after every send attempt that passes validation, whether or not a task was
                // started.
                Utils.hideKeyboard(view, getActivity());
            }
        });
        
        return view;
    }

	@Override
	public void onResume()
	{
		NavigateActivity navigateActivity = (NavigateActivity)getActivity();
		if(navigateActivity != null) {
			// The arrow is shown on any non-tablet device, and on tablets only when
			// AppUtils.isNormyISkale is true.
			if (!Utils.isTablet(getActivity()) || AppUtils.isNormyISkale(getActivity())) {
				navigateActivity.showNavigationAsArrow(true);
			}
		}

		super.onResume();
	}
}
