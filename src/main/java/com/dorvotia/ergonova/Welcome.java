/*
 * Home screen with four buttons, each of which navigates by passing a page constant to
 * MainActivity.setPage. The fragment keeps no state, and the buttons are local variables since
 * only their click listener matters.
 */
package com.dorvotia.ergonova;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class Welcome extends Fragment implements View.OnClickListener {

	public Welcome() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.welcome, container,
				false);
		
		Button buttonGains = (Button) view.findViewById(R.id.btnGains);
		buttonGains.setOnClickListener(this);
		Button buttonTraningsTips = (Button) view
				.findViewById(R.id.btnTrainingTips);
		buttonTraningsTips.setOnClickListener(this);
		Button buttonTrainingsProgram = (Button) view
				.findViewById(R.id.btnTrainingsProgram);
		buttonTrainingsProgram.setOnClickListener(this);
		Button buttonReminder = (Button) view.findViewById(R.id.btnReminder);
		buttonReminder.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Pages are switched through MainActivity's static method rather than a fragment
		// transaction here; a click from any other view falls through the switch and does nothing.
		switch (v.getId()) {
		case R.id.btnTrainingTips:
			MainActivity.setPage(Constants.PAGE_TRAINING_TIPS);

			break;
		case R.id.btnTrainingsProgram:
			MainActivity.setPage(Constants.PAGE_TRAINING_PROGRAM);

			break;
		case R.id.btnReminder:
			MainActivity.setPage(Constants.PAGE_REMINDER);

			break;
		case R.id.btnGains:
			MainActivity.setPage(Constants.PAGE_GAINS);

			break;
		}

	}
}
