/*
 * Shows the inbox as four swipeable tabs in a ViewPager, which a TabLayout mirrors. An anonymous
 * FragmentPagerAdapter builds one fragment per tab and names each tab from the titles array. The
 * header and back arrow come from the shared header layout.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garnedor.intellinectsschool.intellitestschool.R
import com.google.android.material.tabs.TabLayout

/**
 * The inbox: circulars, messages, homework and SMS, one tab each. Each fragment picks the parent
 * (own class) or school-wide list from the stored loginType.
 */
class InboxActivity : AppCompatActivity() {

    /**
     * The length of this array sets the page count, and its order must match the positions in
     * getItem.
     */
    private val titles = intArrayOf(R.string.inbox_circulars, R.string.inbox_messages, R.string.inbox_homework, R.string.inbox_sms)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbox)
        findViewById<TextView>(com.garnedor.app.R.id.header_text).setText(R.string.inbox_title)
        findViewById<ImageView>(com.garnedor.app.R.id.iv_back).setOnClickListener { finish() }
        val pager = findViewById<ViewPager>(R.id.view_pager)
        // Only the page on screen is resumed; neighbouring pages created for swiping stay STARTED.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size

            // Positions 0 to 2 map one to one. Every other position, in practice 3, gives
            // SMSInboxFragment. A fresh fragment is made only when the FragmentManager has none
            // stored for that position.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> CircularInboxFragment()
                1 -> MessagesInboxFragment()
                2 -> HomeworkInboxFragment()
                else -> SMSInboxFragment()
            }

            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }
        // Builds one tab per page from getPageTitle and keeps the selected tab and the current
        // page in step.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
    }
}
