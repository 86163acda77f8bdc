package com.obrerix.history

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.obrerix.history.AppTestSupport.idle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {
    /**
     * Order matters: labels pairs its results with these ids by position, so unpaid[1] describes
     * the second button.
     */
    private val buttons = listOf(R.id.txt_pay_what_you_want, R.id.txt_pay_what_you_want_2, R.id.txt_pay_what_you_want_3,
        R.id.txt_pay_what_you_want_4, R.id.txt_pay_what_you_want_5)

    /**
     * BillingStandIn is a single object for the whole run, so an added purchase or a failing setup
     * code would otherwise leak into the next test.
     */
    @After
    fun resetStore() {
        BillingStandIn.ownedPurchases.clear()
        BillingStandIn.setupResponseCode = BillingClient.BillingResponseCode.OK
    }

    private fun open(): PurchaseActivity = AppTestSupport.start(PurchaseActivity::class.java).get()

    private fun labels(screen: PurchaseActivity) = buttons.map { screen.findViewById<TextView>(it).let { b -> b.text.toString() to b.isEnabled } }

    /**
     * Every button showing its price and enabled, which is how the screen looks when nothing is
     * owned.
     */
    private val unpaid = listOf("50 ₽", "100 ₽", "200 ₽", "500 ₽", "1000 ₽").map { it to true }

    @Test
    fun openingShowsFiveButtonsOnTheThemesPanels() {
        val screen = open()
        assertEquals(unpaid, labels(screen))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_google_pay_error).visibility)
        val panels = listOf(R.id.left_pay_layout, R.id.right_pay_layout).map { (screen.findViewById<View>(it).background as ColorDrawable).color }
        assertEquals(listOf(R.color.brown_900, R.color.brown_800).map { ContextCompat.getColor(screen, it) }, panels)
    }

    @Test
    fun purchaseFlowEndsUnpaid() {
        val screen = open()
        screen.findViewById<View>(R.id.txt_pay_what_you_want_3).performClick()
        idle()
        assertEquals(unpaid, labels(screen))
        assertEquals(emptyList<Purchase>(), BillingStandIn.ownedPurchases)
    }

    @Test
    fun ownedPurchaseIsDoneUntilRestoreConsumesIt() {
        BillingStandIn.ownedPurchases.add(Purchase(arrayListOf("pay_what_you_want_2"), 1, "token-2"))
        val screen = open()
        // Only index 1 changes, because the owned sku belongs to the second button, which is
        // disabled once it shows as paid.
        assertEquals(unpaid.toMutableList().apply { this[1] = "Спасибо!" to false }, labels(screen))

        // Declining the restore dialog leaves the purchase owned, so the second button keeps its
        // paid state.
        screen.findViewById<View>(R.id.txt_consume_purchases).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("Спасибо!" to false, labels(screen)[1])

        screen.findViewById<View>(R.id.txt_consume_purchases).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(unpaid, labels(screen))
        assertEquals(emptyList<Purchase>(), BillingStandIn.ownedPurchases)
    }

    @Test
    fun failedBillingSetupShowsTheErrorInsteadOfTheButtons() {
        BillingStandIn.setupResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
        val screen = open()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_google_pay_error).visibility)
        // The buttons become INVISIBLE rather than GONE, so they still take their place in the
        // layout.
        assertEquals(List(5) { View.INVISIBLE }, buttons.map { screen.findViewById<View>(it).visibility })
    }

    @Test
    fun instagramImageOpensItsLink() {
        val screen = open()
        screen.findViewById<View>(R.id.imageInsta).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("instagram.com", opened.data!!.host)
    }
}
