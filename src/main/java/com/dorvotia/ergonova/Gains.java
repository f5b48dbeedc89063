/*
 * Shows the gains page, whose content depends on the stored login state. Logged-out users see only
 * the login prompt and a bottom logo. Logged-in users see the main layout without the prompt or
 * the footer.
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

public class Gains extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		final View view = inflater.inflate( R.layout.gains, container, false );

		// When logged out, the main content is hidden and the bottom logo is chosen by
		// orientation. Any orientation other than portrait gets the landscape image.
		if( !AppPreferences.isLoggedIn() )
		{
			LinearLayout layout = (LinearLayout) view.findViewById( R.id.layoutMain );	
			layout.setVisibility( View.GONE );

			ImageView iv = (ImageView) view.findViewById( R.id.imageBottomLogo );
			Configuration config = getActivity().getResources().getConfiguration();
			if( config.orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				iv.setImageResource( R.drawable.logo_at_bottom );
			}
			else
			{
				iv.setImageResource( R.drawable.logo_at_bottom_landscape );
			}
		}
		else
		{
			TextView tv = (TextView) view.findViewById( R.id.textLogIn );	
			tv.setVisibility( View.GONE );
			
			LinearLayout layout = (LinearLayout) view.findViewById( R.id.layoutFooter );
			layout.setVisibility( View.GONE );
		}
		
		return view;
	}
}
