/*
 * Supplies one placeholder fragment per tab id, with the id passed in its arguments under "id".
 * setList replaces the ids and tells the pager to refresh.
 */
package com.pelvivel.beauty.home.ui.adapter

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomeActivityPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
    private var pageIds: List<String> = emptyList()

    fun setList(ids: List<String>) {
        pageIds = ids
        notifyDataSetChanged()
    }

    override fun getCount() = pageIds.size

    /**
     * FragmentPagerAdapter calls this only for a position that has no fragment in the manager yet,
     * so the id is read when the fragment is created.
     */
    override fun getItem(position: Int): Fragment = HomePageFragment().apply { arguments = Bundle().apply { putString("id", pageIds[position]) } }
}

/** The feed pages are not in this code: a page shows its tab id. */
class HomePageFragment : Fragment() {
    /**
     * The text is null, and nothing shows, when there are no arguments or no id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            TextView(inflater.context).apply { gravity = Gravity.CENTER; text = arguments?.getString("id") }
}
