package com.dorvotia.ergonova;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvotia.utils.AppPreferences;
import com.dorvotia.utils.DialogHelper;
import com.dorvotia.utils.NetworkHelper;
import com.dorvotia.utils.WSHandler;

/**
 * Shows a login form for a name and a company code, or a logged-in state with a logout button,
 * depending on AppPreferences.isLoggedIn(). A login is checked locally first. Then a progress
 * dialog appears and a background thread checks the network and calls WSHandler.performLogin with
 * this fragment as listener. The answer arrives in onLoginPerformed, which moves to the UI thread.
 * On "OK" it stores the code and asks MainActivity to reload at pageIndexToLoadAfterLogin.
 */
public class Login extends Fragment implements WSHandler.WSHandlerListener
{
	/**
	 * Kept after onCreateView so setControlStates and processLogin can find the form fields.
	 */
	private View view;
	private ProgressDialog progressDialog;
	/**
	 * Local copy of the login state that decides whether the button logs in or out. It changes on
	 * logout and on a successful login.
	 */
	private boolean loggedIn;
	/**
	 * Trimmed code from the latest attempt, held until the callback saves it on success.
	 */
	private String code;

	/**
	 * Static, so another screen can set it before sending the user here (Home sets
	 * PAGE_TRAINING_PROGRAM). A successful login reads it to choose the page to reload.
	 */
	public static int pageIndexToLoadAfterLogin = Constants.PAGE_WELCOME;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate( R.layout.login, container, false );

		loggedIn = AppPreferences.isLoggedIn();
		setControlStates( loggedIn );

		// After this, touching any non-text view in the layout hides the keyboard.
		setupUI( view.findViewById( R.id.layout_parent ) );

		final Button button = (Button) view.findViewById( R.id.btnLogIn );
		button.setOnClickListener( 
			new View.OnClickListener() 
			{
				public void onClick( View v )
				{
					if( !loggedIn )
						processLogin();
					else
					{
						// Logout clears the stored code, and the form reset also empties the code
						// field.
						AppPreferences.resetCode();
						loggedIn = false;
						setControlStates( loggedIn );
					}
				}
			}
		);	
		
		final TextView txtWelcome = (TextView) view.findViewById( R.id.txtWelcome );
		txtWelcome.setOnClickListener( 
				new View.OnClickListener() 
				{
					public void onClick( View v )
					{
						MainActivity.setPage( Constants.PAGE_WELCOME );
					}
				}
				);

		
		return view;
	}

	/**
	 * Walks the view tree depth-first. Each view that is not an EditText gets a touch listener,
	 * and each ViewGroup recurses into all its children.
	 */
	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(getActivity());
					// Returning false leaves the touch unconsumed, so clicks and scrolling on the
					// view still work.
					return false;
				}

			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		// With no focused view there is no window token to hide the keyboard from.
		if( activity.getCurrentFocus() == null )
			return;
		
		final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService( Activity.INPUT_METHOD_SERVICE );
		inputMethodManager.hideSoftInputFromWindow( activity.getCurrentFocus().getWindowToken(), 0 );
	}

	private void setControlStates( boolean loggedIn )
	{
		final EditText editName = (EditText) view.findViewById( R.id.editName );
		final EditText editCode = (EditText) view.findViewById( R.id.editCode );
		final Button btnLogin = (Button) view.findViewById( R.id.btnLogIn );
		final TextView txtDescription = (TextView) view.findViewById( R.id.txtDescription );
		final TextView txtWelcome = (TextView) view.findViewById( R.id.txtWelcome );
		if( loggedIn )
		{
			editName.setVisibility( View.GONE );
			editCode.setVisibility( View.GONE );
			btnLogin.setText( "Logga ut" );
			txtDescription.setText( "Du är inloggad" );
			txtWelcome.setVisibility( View.VISIBLE );
		}
		else
		{
			editName.setVisibility( View.VISIBLE );
			editCode.setVisibility( View.VISIBLE );
			editCode.setText( "" );
			btnLogin.setText( "Logga in" );
			txtDescription.setText( "När din arbetsplats har införskaffat någon av våra stolar får du tillgång till de mentala träningsövningarna både i form av ljudfiler och som bildspel samt övrigt material.\n\nSkriv in din mejladress och koden du har fått från ditt företag." );
			txtWelcome.setVisibility( View.GONE );
		}
	}

	private void processLogin()
	{
		final EditText editName = (EditText) view.findViewById( R.id.editName );
		final EditText editCode = (EditText) view.findViewById( R.id.editCode );

		final String userName = editName.getText().toString().trim();
		code = editCode.getText().toString().trim();

		// Checks stop at the first failure: an empty name, then an empty code, then the code
		// format.
		if( userName.equals( "" ) )
		{
			editName.setError( "Ange ditt namn." );
		    return;
		}

		if( code.equals( "" ) )
		{
			editCode.setError( "Skriv din kod." );
		    return;
		}

		if( !validateCode( code ) )
		{
			DialogHelper.showDialog( getActivity(), "Fel", "Fel kod \u0096 Använd din företagsspecifika kod." );
			return;
		}

		// The dialog is set before the thread starts, so the callback finds it to dismiss.
		progressDialog = ProgressDialog.show(getActivity(), "Vänta...", "Validera....", true);
		progressDialog.setCancelable( true );

		final Thread thread = new Thread( new Runnable() {	
			public void run()
			{
				// Network and web service work runs off the UI thread. A missing network is
				// reported through the same callback as a failed login.
				boolean available = NetworkHelper.isNetworkAvailable( getActivity() );
				if( !available )
				{
					onLoginPerformed( null, new Exception( "No network" ) );
					return;
				}			
				
				final String token = AppPreferences.getToken();
				
				// Validation
				final WSHandler wsh = new WSHandler( getActivity() );
				wsh.addListener( Login.this );
				wsh.performLogin( userName, code, token );
			}
		} );

		thread.start();
	}

    /**
     * Part of the listener interface; a validation result is ignored here.
     */
    public void onCodeValidated( String result, Exception e )
    {
    }  

    public void onLoginPerformed( final String result, Exception e )
    {
    	if( e != null )
    	{
    		// This callback runs on a worker thread, so the dialog and view changes are posted to
    		// the UI thread.
    		getActivity().runOnUiThread( 
    				new Runnable()
    				{
    					public void run()
    					{	
    						progressDialog.dismiss();
							DialogHelper.showDialog( getActivity(), "Fel", "Okänt fel." );
    					}
    				}
    		);

    		return;
    	}
    	
    	getActivity().runOnUiThread( 
    		new Runnable()
    		{
    			public void run()
    			{
    				progressDialog.dismiss();

    		    	// A null result with no exception also counts as an unknown error.
    		    	if( result == null )
    		    	{
    					DialogHelper.showDialog( getActivity(), "Fel", "Okänt fel." );
    		    		return;
    		    	}

    		    	// Only the exact string OK counts as success; any other answer is shown as a
    		    	// wrong code.
    		    	if( result.equals( "OK" ) )
    		    	{
    		    		loggedIn = true;
    		    		setControlStates( loggedIn );

    		    		// The code is saved only after the server accepted it.
    		    		AppPreferences.setCode( code );

    		    		// Reload activity

    					final MainActivity a = (MainActivity) getActivity();
    					a.reloadFragments( pageIndexToLoadAfterLogin );
    		    	}
    		    	else
    		    	{
    					DialogHelper.showDialog( getActivity(), "Fel", "Fel kod \u0096 Använd din företagsspecifika kod." );
    		    	}
    			}
    		}
    	);
    }

	/**
	 * Accepts two four-character parts joined by a hyphen and does not check the characters
	 * themselves. ABCD-1234 splits into two parts of length 4 and passes, while AB-CD-1234 gives
	 * three parts and fails. Because split drops trailing empty strings, ABCD-1234- also passes.
	 */
	private boolean validateCode( final String code )
	{
		String[] comps = code.split( "-" );
		if( comps.length == 2 &&
			comps[0].length() == 4 &&
			comps[1].length() == 4 )
		{
			return true;
		}
		
		return false;
	} 	
}
