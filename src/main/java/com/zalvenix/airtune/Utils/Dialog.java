/*
 * Builds an alert with a single OK button. Its title and text are picked when the dialog is
 * created, by matching the stored name against five keys. The alert is built from the context
 * passed in when there is one; otherwise it uses the activity hosting the fragment.
 */
package com.zalvenix.airtune.Utils;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Tells the user what went wrong, chosen by name: "auth", "DB", "up", "pr", "app", anything else
 * is a general error.
 */
public class Dialog extends DialogFragment {
    /**
     * Read only in onCreateDialog. A null name would throw there, because a switch on a null
     * String raises NullPointerException.
     */
    private String name;
    private Context context;

    public Dialog(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    public Dialog(String name, Context context, FragmentManager fragmentManager) {
        this(name, context);
    }

    /**
     * With no context, onCreateDialog falls back to requireActivity(), which throws if the
     * fragment is not attached.
     */
    public Dialog(String name) {
        this(name, null);
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        String title;
        String message;
        // Matching is exact and case-sensitive, so "db" or "" gets the general message.
        switch (name) {
            case "auth":
                title = "Sign-in failed";
                message = "Spotify sign-in failed. Please log in again.";
                break;
            case "DB":
                title = "No connection";
                message = "Could not connect to the database. Check your connection and restart the app.";
                break;
            case "up":
                title = "Update available";
                message = "A new version of AirTune is available. Please update the app.";
                break;
            case "pr":
                title = "Spotify Premium needed";
                message = "You need Spotify Premium to host a party.";
                break;
            case "app":
                title = "Spotify app needed";
                message = "Install the Spotify app and log in to it to host a party.";
                break;
            default:
                title = "Error";
                message = "Something went wrong. Please try again.";
                break;
        }
        // A null button listener still dismisses the dialog when OK is pressed.
        return new AlertDialog.Builder(context != null ? context : requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
    }
}
