/*
 * Runs an in-app purchase screen for five fixed products on the Play Billing client. onCreate
 * builds the client and connects; a successful setup loads the product details, that result then
 * loads the owned purchases, and only the purchases result redraws the buttons on the UI thread. A
 * finished purchase flow and each consumed purchase both end in the same purchases query, so the
 * buttons refresh from a new query, not from the callback data. A failed setup hides the buttons
 * behind an error label, and a lost connection closes the screen.
 */
package com.obrerix.history

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.obrerix.history.commons.ActivityViewBindingProperty
import com.obrerix.history.commons.ThemeUtils
import com.obrerix.history.commons.gone
import com.obrerix.history.commons.invisible
import com.obrerix.history.commons.visible
import com.obrerix.history.databinding.PurchaseScreenBinding
import timber.log.Timber

class PurchaseActivity : AppCompatActivity() {

    /** Определение привязки View для макета PurchaseScreenBinding с помощью свойства делегата */
    private val binding by ActivityViewBindingProperty(PurchaseScreenBinding::class.java)

    /**
     * Nullable only until onCreate builds it; every use goes through a safe call, so a call before
     * then does nothing.
     */
    private var billingClient: BillingClient? = null

    /**
     * Latest results of the product and purchases queries; updatePurchasesViews pairs skuDetails
     * by position with the five buttons, and restorePurchases consumes whatever purchases holds.
     */
    private var skuDetails: List<SkuDetails> = listOf()
    private var purchases: List<Purchase> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.onActivityCreateSetTheme(this)

        val purchaseUpdateListener =
            PurchasesUpdatedListener { billingResult, list ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    getPurchases()
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Timber.e("User Canceled")
                } else {
                    Timber.e("Error: ${billingResult.responseCode}")
                }
            }

        billingClient =
            BillingClient.newBuilder(this)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build()

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Timber.d("onBillingSetupFinished with responseCode: ${billingResult.responseCode}")
                // Only a successful setup starts the product query; any other code hides the
                // purchase buttons and shows the error label.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    getSkuDetails()
                } else {
                    blockPurchaseViews()
                }
            }

            override fun onBillingServiceDisconnected() {
                Timber.e("onBillingServiceDisconnected")
                // Closing the screen keeps it from staying open with a disconnected client;
                // onDestroy then ends the connection.
                finish()
            }
        })

        binding.txtConsumePurchases.setOnClickListener {
            showRestorePurchaseDialog()
        }

        binding.imageInsta.setOnClickListener {
            showChooserReview()
        }

        setViewColors()
    }

    private fun getPurchases() {
        // Queries only one-time products; the result replaces the stored list even when the
        // response code is not OK, since that code is only logged.
        billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
            this.purchases = purchases.apply {
                Timber.e("purchases size: $size")
            }
            Timber.d("getPurchases with responseCode: ${billingResult.responseCode}")
            // The view update is posted to the UI thread because it changes views from inside a
            // billing callback.
            runOnUiThread {
                updatePurchasesViews(purchases)
            }
        }
    }

    private fun getSkuDetails() {
        // This order is only the request; the button mapping follows the order of the list the
        // query returns.
        val skuList = mutableListOf(
            SKU_RUB_50,
            SKU_RUB_100,
            SKU_RUB_200,
            SKU_RUB_500,
            SKU_RUB_1000
        )
        val skuDetailsParams =
            SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                .build()

        billingClient?.querySkuDetailsAsync(skuDetailsParams)
        { result, skuDetailsList ->
            Timber.d("querySkuDetailsAsync with response code: ${result.responseCode}")
            // A null list becomes empty, so no button gets a product, but purchases are still
            // queried.
            skuDetails = skuDetailsList ?: listOf()
            getPurchases()
        }
    }

    override fun onBackPressed() {
        // The fade transition is set before super.onBackPressed finishes the activity.
        overridePendingTransition(R.anim.fade_in_2, R.anim.fade_out_2)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing connection opened in onCreate.
        billingClient?.endConnection()
    }

    private fun updatePurchasesViews(purchases: List<Purchase>) {
        // Shows all five buttons and the restore label first, including buttons that no product
        // will fill.
        unblockPurchaseViews()
        val pricesList = arrayOf(
            getString(R.string.pay_what_you_want),
            getString(R.string.pay_what_you_want_2),
            getString(R.string.pay_what_you_want_3),
            getString(R.string.pay_what_you_want_4),
            getString(R.string.pay_what_you_want_5)
        )
        val txtPayList = arrayOf(
            binding.txtPayWhatYouWant,
            binding.txtPayWhatYouWant2,
            binding.txtPayWhatYouWant3,
            binding.txtPayWhatYouWant4,
            binding.txtPayWhatYouWant5
        )
        // Each product takes the button and fallback text at its own index: with three products
        // returned, only the first three buttons get new text and a click handler.
        skuDetails.forEachIndexed { index, skuDetail ->
            val txtPay = txtPayList[index]
            // Takes the state of the first purchase whose product list contains this product; with
            // no such purchase the state is null, so the button shows its text from pricesList and
            // stays enabled.
            val purchaseState = purchases.find { it.skus.contains(skuDetail.sku) }?.purchaseState
            // A state of 1 shows the done text and disables the button, which also keeps the click
            // handler set below from firing.
            txtPay.text = if (purchaseState == 1) {
                getString(R.string.txt_done)
            } else {
                pricesList[index]
            }
            txtPay.isEnabled = !(purchaseState == 1)
            txtPay.setOnClickListener {
                makeSinglePurchase(skuDetail)
            }
        }
    }

    private fun makeSinglePurchase(skuDetail: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()
        // The launch result is not checked; the outcome arrives in the listener set in onCreate.
        billingClient?.launchBillingFlow(this, billingFlowParams)
    }

    companion object {
        /**
         * Product IDs requested by getSkuDetails.
         */
        private const val SKU_RUB_50 = "pay_what_you_want"
        private const val SKU_RUB_100 = "pay_what_you_want_2"
        private const val SKU_RUB_200 = "pay_what_you_want_3"
        private const val SKU_RUB_500 = "pay_what_you_want_4"
        private const val SKU_RUB_1000 = "pay_what_you_want_5"
    }

    private fun setViewColors() {
        var colorLeft = ContextCompat.getColor(this, R.color.brown_900)
        var colorRight = ContextCompat.getColor(this, R.color.brown_800)
        // The white theme swaps both panel backgrounds to grey shades.
        if (ThemeUtils.isWhite(this)) {
            colorLeft = ContextCompat.getColor(this, R.color.md_grey_900)
            colorRight = ContextCompat.getColor(this, R.color.md_grey_800)
        }
        binding.leftPayLayout.setBackgroundColor(colorLeft)
        binding.rightPayLayout.setBackgroundColor(colorRight)
    }

    private fun blockPurchaseViews() {
        // Hidden views are made invisible rather than gone, so they keep their layout space;
        // unblockPurchaseViews removes the error label with gone.
        binding.tvGooglePayError.visible()
        binding.txtPayWhatYouWant.invisible()
        binding.txtPayWhatYouWant2.invisible()
        binding.txtPayWhatYouWant3.invisible()
        binding.txtPayWhatYouWant4.invisible()
        binding.txtPayWhatYouWant5.invisible()
        binding.txtConsumePurchases.invisible()
    }

    private fun unblockPurchaseViews() {
        binding.tvGooglePayError.gone()
        binding.txtPayWhatYouWant.visible()
        binding.txtPayWhatYouWant2.visible()
        binding.txtPayWhatYouWant3.visible()
        binding.txtPayWhatYouWant4.visible()
        binding.txtPayWhatYouWant5.visible()
        binding.txtConsumePurchases.visible()
    }

    /**
     * Confirming consumes every stored purchase; the caller does not use the returned dialog.
     */
    private fun showRestorePurchaseDialog(): AlertDialog {
        return AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setTitle(R.string.txt_want_restore_purchase)
            .setPositiveButton("Сброс") { _, _ ->
                restorePurchases()
            }
            .setNegativeButton("Отмена") { dialog, _ -> dialog.cancel() }
            .show()
    }

    private fun restorePurchases() {
        // Each purchase is consumed on its own and each completion runs its own purchases query,
        // so two stored purchases lead to two queries and two redraws; with no stored purchases
        // nothing happens.
        purchases.forEach { purchase ->
            val consumePurchaseParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.consumeAsync(consumePurchaseParams) { _, s ->
                Timber.e("consumeAsync: $s")
                getPurchases()
            }
        }
    }

    /**
     * Opens a fixed web address with an ACTION_VIEW intent.
     */
    private fun showChooserReview() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://instagram.com/example_account?utm_source=ig_profile_share&igshid=example")
            )
        )
    }
}
