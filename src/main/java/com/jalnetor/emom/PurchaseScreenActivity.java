package com.jalnetor.emom;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

/**
 * PurchaseScreenActivity.java
 *
 * Main in-app purchase (IAP) activity for interacting with user and obtaining purchases.
 *
 */

public class PurchaseScreenActivity extends CompatDelegateActivity
{
    /**
     * Used both as the SKU id and as the key of the result extra sent back to the caller.
     */
    private static final String AD_FREE = "ad_free";

    private View skuView;
    private View refreshNetworkView;

    private SharedPreferences mSettings;

    private ActivityCheckout mCheckout;
    // Post-purchase actions
    private InventoryCallback mInventoryCallback;
    // List of in-app SKUs to load
    private static List<String> getInAppSkus()
    {
        // The SKU ids requested from the inventory. Only the first loaded SKU is ever displayed.
        List<String> localList = new ArrayList<String>();
        // Add all possible SKUs
        localList.addAll(Arrays.asList(AD_FREE));

        return localList;
    }

    // User has not purchased the product, so use new SKU to make new purchase
    private void purchase(Sku sku)
    {
        RequestListener<Purchase> listener = makeRequestListener();
        mCheckout.startPurchaseFlow(sku, null, listener);
    }

    // Generic listener that passes result onto a purchase update. Used for future purchase updates and refresh network
    private <T> RequestListener<T> makeRequestListener()
    {
        // Success and error both reload the inventory, so the screen reflects the store state
        // either way.
        return new RequestListener<T>()
        {
            @Override
            public void onSuccess(@Nonnull T result) { reloadInventory(); }

            @Override
            public void onError(int response, @Nonnull Exception e) {reloadInventory(); }
        };
    }

    // Called after user purchases product from the Google dialog
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    { mCheckout.onActivityResult(requestCode, resultCode, data); super.onActivityResult(requestCode, resultCode, data); }

    // Called from mInventoryCallback to refresh current purchases on Google Play
    private void reloadInventory()
    {
        // The result arrives asynchronously in mInventoryCallback. mCheckout must already be
        // started.
        Inventory.Request request = Inventory.Request.create();
        // Will update the purchases and update the skuList.
        request.loadAllPurchases();
        // load information about single SKU
        request.loadSkus(ProductTypes.IN_APP, getInAppSkus());
        // Refreshes purchase information
        mCheckout.loadInventory(request, mInventoryCallback);
    }

    private void consume(Purchase purchase)
    { }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Grab shared preferences for future uses
        mSettings = getApplicationContext().getSharedPreferences(getString(R.string.SHARED_PREF_FILENAME), MODE_PRIVATE);

        delegate.setContentView(R.layout.activity_purchase_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        delegate.setSupportActionBar(toolbar);

        // Detect different states of the purchase screen
        // -- Network issues
        refreshNetworkView = findViewById(R.id.network_refresh);
        // -- SKU loaded
        skuView = findViewById(R.id.sku_1);

        // Error, something wrong with the screen
        if (skuView == null || refreshNetworkView == null)
            return;

        // Hide all the views. Only shows views depending on state of network and loading
        refreshNetworkView.setVisibility(View.INVISIBLE);
        skuView.setVisibility(View.INVISIBLE);

        // Wire up callbacks as clicks to update the view
        // -- Network to recall the purchase screen
        ViewHolder networkHolder = new ViewHolder(refreshNetworkView);
        // -- SKU to update the in-app screen

        SkuHolder skuHolder = new SkuHolder(skuView);
        // Callback for a successful purchase
        mInventoryCallback = new InventoryCallback(skuHolder);

        // Access existing checkout and start Activity interactions
        Bundle passedExtras = getIntent().getExtras();
        // The launching intent must carry an ObjectWrapperForBinder holding a Billing under
        // "object_value". Without it, the getData call throws NullPointerException.
        ObjectWrapperForBinder wrapperForBinder = (ObjectWrapperForBinder) passedExtras.getBinder("object_value");
        Billing myBillingPtr = (Billing)wrapperForBinder.getData();
        // The checkout is tied to this activity and must be started before reloadInventory runs.
        mCheckout = Checkout.forActivity(this, myBillingPtr);
        // Start checkout
        mCheckout.start();

        // Set up the screen with data
        reloadInventory();
    }

    @Override
    protected void onDestroy()
    {
        // Stop checkout
        mCheckout.stop();

        super.onDestroy();
    }

    // Handles refreshing the purchase screen
    private class InventoryCallback implements Inventory.Callback
    {
        private final SkuHolder mSkuholder;

        public InventoryCallback(SkuHolder skuHolder)
        { this.mSkuholder = skuHolder; }

        @Override
        public void onLoaded(@Nonnull Inventory.Products products)
        {
            final Inventory.Product product = products.get(ProductTypes.IN_APP);

            // When billing is unsupported, both views stay invisible and only the toast is shown.
            if (!product.supported)
            {
                // billing is not supported, user can't purchase anything
                Toast.makeText(PurchaseScreenActivity.this.getApplication(),"Billing is not supported!", Toast.LENGTH_LONG).show();
                return;
            }
            // Runs before the empty check, so the activity result is set even when no SKU details
            // loaded.
            mSkuholder.update(product);
            // An empty SKU list is treated as a network problem. Tapping the refresh view calls
            // reloadInventory again.
            if (product.getSkus().isEmpty())
            {
                refreshNetworkView.setVisibility(View.VISIBLE);
                skuView.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Show the SKU data
                refreshNetworkView.setVisibility(View.INVISIBLE);
                skuView.setVisibility(View.VISIBLE);
                mSkuholder.populateSkus();
            }
        }
    }

    // Button to refresh the view
    class ViewHolder implements View.OnClickListener
    {
        /**
         * Registers this holder as the view's click listener; SkuHolder inherits this for the SKU
         * view.
         */
        ViewHolder(View view)
        { view.setOnClickListener(this); }
        @Override
        public void onClick(View v)
        { reloadInventory();}
    }

    // Handles the details for the SKU itself
    class SkuHolder extends ViewHolder
    {

        private Sku mSku;
        /**
         * Starts as an empty product, so clicks before the first load find no purchase.
         */
        private Inventory.Product mProduct = Inventory.Products.empty().get(ProductTypes.IN_APP);

        SkuHolder(View view)
        { super(view); }

        public void update(Inventory.Product product)
        {
            mProduct = product;

            // Set the intent data to be passed when this boolean is changed when going back to main activity
            Intent result = new Intent();
            // The extra holds the string "true" when ad_free is not purchased, meaning ads stay
            // on. It is a string, not a boolean. Each inventory load replaces the result.
            result.putExtra(AD_FREE, String.valueOf(!product.isPurchased(AD_FREE)));
            setResult(RESULT_OK, result);
        }

        public void onClick(Sku sku)
        {
            // An existing purchase goes to consume; otherwise the purchase flow starts.
            Purchase purchase = mProduct.getPurchaseInState(sku, Purchase.State.PURCHASED);
            if (purchase != null)
            consume(purchase);
            else
            PurchaseScreenActivity.this.purchase(sku);
        }

        @Override
        public void onClick(View view)
        {
            // mSku is set only by populateSkus, so taps before the SKU loads are ignored.
            if (mSku == null)
            { return; }
            onClick(mSku);
        }

        protected void populateSkus()
        {

            if (mProduct.getSkus().isEmpty())
                return;

            skuView.setVisibility(View.VISIBLE);
            Sku sku = mProduct.getSkus().get(0);
            mSku = sku;

            // Get purchase state
            boolean purchased = mProduct.isPurchased(sku);

            // Update settings for ads to be turned off
            SharedPreferences.Editor editor = mSettings.edit();
            // Ads are enabled exactly when the SKU is not purchased. The preference is rewritten
            // on every populate.
            editor.putBoolean(getString(R.string.ADS_ENABLED_SHARED_PREF), !purchased);
            editor.apply();

            // Get View items to display
            TextView title = findViewById(R.id.sku_title);
            TextView description = findViewById(R.id.sku_description);
            TextView price = findViewById(R.id.sku_price);
            ImageView icon = findViewById(R.id.sku_icon);
            // Get data
            title.setText(getTitle(sku));
            description.setText(sku.description);

            // Display details of purchase
            // Strike through the item if it has been purchased (only purchaseable one)
            strikeThrough(title, purchased);
            strikeThrough(description, purchased);
            if (!purchased)
                price.setText(getResources().getString(R.string.purchase_button_buy_text) + " " + sku.price + "!");
            else
                price.setText(getResources().getString(R.string.purchase_button_buy_text_already_bought));
            icon.setImageDrawable(new ColorDrawable(Color.parseColor("#00ddff")));
        }

        private String getTitle(Sku sku)
        {
            // Shorten title by removing app name
            final int i = sku.title.indexOf("(");
            // Cuts at the first "(". For example, "Remove ads (My App)" becomes "Remove ads " with
            // a trailing space. A title starting with "(" is kept whole.
            if (i > 0)
                return sku.title.substring(0,i);
            else
                return sku.title;
        }

        private void strikeThrough(TextView displayField, boolean isOn)
        {
            // Only the strike-through bit changes; other paint flags are kept.
            displayField.setPaintFlags(isOn ? displayField.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : displayField.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }



}
