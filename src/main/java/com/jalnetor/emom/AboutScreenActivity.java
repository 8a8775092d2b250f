/*
 * Builds the about screen: it puts the layout and toolbar in place through the delegate, makes
 * seven heading TextViews open the links in their text when tapped, and shows the Apache License
 * in a dialog on request.
 */
package com.jalnetor.emom;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Manages the interface for the about screen.
 *
 *  It is mainly composed of static UI elements, with links out to other
 *  websites and a dialog for the Apache License.
 */
public class AboutScreenActivity extends CompatDelegateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.activity_about_screen);
        // Views can be looked up only after setContentView has installed the layout; before that,
        // findViewById finds nothing to return.
        Toolbar toolbar = findViewById(R.id.toolbar);
        delegate.setSupportActionBar(toolbar);

        /*
         * Make the links in the category headings clickable.
         */
        TextView libgdxHeading = findViewById(R.id.aboutLibgdxHeading);
        // LinkMovementMethod makes link spans in the heading text respond to taps. Without it the
        // links are drawn but do nothing when touched.
        libgdxHeading.setMovementMethod(LinkMovementMethod.getInstance());

        TextView androidHeading = findViewById(R.id.aboutAndroidHeading);
        androidHeading.setMovementMethod(LinkMovementMethod.getInstance());

        TextView checkoutHeading = findViewById(R.id.aboutCheckoutHeading);
        checkoutHeading.setMovementMethod(LinkMovementMethod.getInstance());

        TextView creativeCommonsHeading = findViewById(R.id.aboutCreativeCommonsHeading);
        creativeCommonsHeading.setMovementMethod(LinkMovementMethod.getInstance());

        TextView mainAlarmHeading = findViewById(R.id.aboutMainAlarmHeading);
        mainAlarmHeading.setMovementMethod(LinkMovementMethod.getInstance());

        TextView alertHeading = findViewById(R.id.aboutAlertHeading);
        alertHeading.setMovementMethod(LinkMovementMethod.getInstance());

        TextView shortCountHeading = findViewById(R.id.aboutShortCountHeading);
        shortCountHeading.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The single View parameter matches the signature Android uses for click handlers named in
     * layout XML.
     */
    public void showLicenseDialog(View view) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null root the dialog layout is inflated on its own, and the AlertDialog supplies
        // the container it is shown in.
        View v = inflater.inflate(R.layout.dialog_apache_license, null);
        // The OK button has a null listener, so pressing it just dismisses the dialog, which is
        // the default AlertDialog behaviour.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.apacheTitle))
                .setView(v)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

}
