/*
 * Builds the support screen under a fixed app theme and wires four rows to actions. The FAQ and
 * terms rows open WebViewActivity with a URL in the "result" extra, the help row opens
 * TickectHelpActivity, and the share row sends the store link as plain text. All setup happens in
 * onCreateView, and the fragment keeps no state. The host must be NewDashboardActivity, because
 * the activity is cast to it to show the toolbar.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.garnedor.intellinectsschool.intellitestschool.Constants
import com.garnedor.intellinectsschool.intellitestschool.Parent.help_ticket.TickectHelpActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.support.WebViewActivity
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter
import com.garnedor.intellinectsschool.intellitestschool.home.dash.NewDashboardActivity

class SupportFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // The inner let calls paintIcon only when the fragment has a context; the outer let on
        // activity adds no null check.
        activity.let { context?.let { it1 -> DrawablePainter.paintIcon(it1) } }
        // Wrapping the activity in AppTheme and cloning the inflater makes the layout take its
        // theme attributes from that style, whatever theme the host uses.
        var themeWrapper = ContextThemeWrapper(activity, R.style.AppTheme)
        val localInflater = inflater.cloneInContext(themeWrapper)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = localInflater.inflate(R.layout.fragment_support, container, false)
        (activity as NewDashboardActivity).onShowToolbar()

        val layout_faqs: LinearLayout = view.findViewById(R.id.layout_faqs)
        val layout_termsOfUse: LinearLayout = view.findViewById(R.id.layout_terms_of_use)
        val layout_help_ticket: LinearLayout = view.findViewById(R.id.layout_help_ticket)
        val layout_share: LinearLayout = view.findViewById(R.id.layout_share)

        layout_faqs.setOnClickListener {
            var intent = Intent(this.activity, WebViewActivity::class.java)
            intent.putExtra("result", Constants.FAQ_URL)
            startActivity(intent)
        }

        layout_termsOfUse.setOnClickListener {
            var intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("result", Constants.TERMS_URL)
            startActivity(intent)
        }

        layout_help_ticket.setOnClickListener {
            startActivity(Intent(activity, TickectHelpActivity::class.java))
        }
        // An implicit ACTION_SEND with type text/plain lets the system resolve any app that
        // accepts shared text; no chooser is wrapped around it.
        layout_share.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: " + Constants.PLAY_STORE_LINK)
            intent.type = "text/plain"
            startActivity(intent)
        }

        return view
    }

}
