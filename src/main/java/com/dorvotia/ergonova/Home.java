/*
 * Home screen fragment that handles taps on five images. Four of them open web pages through
 * Utility.openURL, and one switches to the training program page.
 */
package com.dorvotia.ergonova;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class Home extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		
		View view = inflater.inflate( R.layout.home, container, false );
		
		((ImageView) view.findViewById( R.id.ivPersonalHalsa )).setOnClickListener( this );
		((ImageView) view.findViewById( R.id.ivSpa )).setOnClickListener( this );
		((ImageView) view.findViewById( R.id.ivPersonalVardOmsorg )).setOnClickListener( this );
		((ImageView) view.findViewById( R.id.ivOvningar )).setOnClickListener( this );
		((ImageView) view.findViewById( R.id.ivLogo )).setOnClickListener( this );
		
		return view;
	}

	@Override
	public void onClick(View view) {
		// Views whose ids are not listed get no action.
		switch( view.getId() )
		{
			case R.id.ivPersonalHalsa:
			{
				openURL( "https://chairmaker.example/personalhalsa/oversikt/" );
				break;
			}
			
			case R.id.ivSpa:
			{
				openURL( "https://chairmaker.example/spa/oversikt/" );
				break;
			}
	
			case R.id.ivPersonalVardOmsorg:
			{
				openURL( "https://chairmaker.example/vard/oversikt/" );
				break;
			}
			
			case R.id.ivOvningar:
			{
				// The target is stored before the page switch, so a login completed from there
				// reloads the training program instead of the default welcome page.
				Login.pageIndexToLoadAfterLogin = Constants.PAGE_TRAINING_PROGRAM;
				MainActivity.setPage( Constants.PAGE_TRAINING_PROGRAM );
				break;
			}
			
			case R.id.ivLogo:
			{
				openURL( "https://chairmaker.example/" );
				break;
			}
		}
	}

	private void openURL( final String url )
	{
		Utility.openURL(this, url);
	}
}
