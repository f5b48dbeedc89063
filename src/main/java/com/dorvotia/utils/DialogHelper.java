/*
 * Builds, shows and returns alert dialogs and a progress dialog. The shorter showDialog overloads
 * each fill in defaults and delegate down the chain to the seven-argument version. The
 * three-argument form goes through the four-argument form, so every alert is built and shown in
 * one place.
 */
package com.dorvotia.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    public static AlertDialog showDialog(
            Context context,
            String title,
            String message,
            String positiveText,
            String negativeText,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(positiveText, positiveClickListener);

        // A negative button appears only when both its text and listener are non-null, so passing
        // null text to the six-argument overload still gives a single button.
        if(negativeText != null && negativeClickListener != null){
            builder.setNegativeButton(negativeText, negativeClickListener);
        }

        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static AlertDialog showDialog(
            Context context,
            String title,
            String message,
            String positiveText,
            String negativeText,
            DialogInterface.OnClickListener positiveClickListener){

        // The default negative listener just dismisses the dialog.
        return showDialog(context, title, message, positiveText, negativeText, positiveClickListener, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    public static AlertDialog showDialog(
            Context context,
            String title,
            String message,
            DialogInterface.OnClickListener clickListener){

        // Passing null for both negative arguments leaves a single "OK" button.
        return showDialog(context, title, message, "OK", null, clickListener, null);
    }

    public static AlertDialog showDialog(
            Context context,
            String title,
            String message){

        // With no listener given, "OK" simply dismisses the dialog.
        return showDialog(context, title, message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    public static ProgressDialog showProgressDialog(
            Context context,
            String title,
            String message){
        ProgressDialog pd = ProgressDialog.show(context, title, message);
        // The dialog is made non-cancelable after it is shown, so Back cannot close it and the
        // caller must dismiss the returned dialog.
        pd.setCancelable(false);
        return pd;
    }
}
