/*
 * Displays the training tips layout, gated on the log-in state read from AppPreferences. When
 * logged out, the main content is hidden and only a bottom logo is shown, picked for portrait or
 * landscape orientation; when logged in, the log-in prompt and the footer are hidden instead. The
 * same check appears on the training program screen, and the fragment holds no state of its own.
 */
package com.dorvotia.ergonova;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvotia.utils.AppPreferences;

public class TraningsTips extends Fragment {

	/**
	 * Public no-argument constructor, which the fragment framework needs in order to recreate the
	 * fragment.
	 */
	public TraningsTips() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater
				.inflate(R.layout.traningstips, container, false);

		if (AppPreferences.isLoggedIn() == false) {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.layoutMain);
			// hide the main content
			ll.setVisibility(View.GONE);
			ImageView imgBottomLogo = (ImageView) view
					.findViewById(R.id.imageBottomLogo);
			int orientation = getActivity().getResources()
					.getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				imgBottomLogo
						.setImageResource(R.drawable.logo_at_bottom);
			} else {
				imgBottomLogo
						.setImageResource(R.drawable.logo_at_bottom_landscape);
			}

		} else {
			final TextView textViewLogIn = (TextView) view
					.findViewById(R.id.textLogIn);
			// hide the log-in prompt and the footer
			textViewLogIn.setVisibility(View.GONE);

			LinearLayout llFooter = (LinearLayout) view
					.findViewById(R.id.layoutFooter);
			llFooter.setVisibility(View.GONE);
		}

		return view;
	}

}
