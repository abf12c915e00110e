/*
 * A fragment that lists the signed-in user's group chats from a web service, with a search box
 * that filters the list and pull-to-refresh to reload it. initialize wires the views and starts
 * the first fetch. fetchGroupChatList shows a progress indicator and passes this fragment to
 * Retrofit as the callback. onResponse or onFailure then hide the progress views and either
 * install a fresh adapter or show an empty-state message. The search listener can only filter once
 * the first successful response has set groupMessageAdapter.
 */
package com.belreria.ae.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.dashboard.DashboardActivity
import com.belreria.ae.fragments.BylancerBuilderFragment
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.chat.GroupChatModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uz.jamshid.library.IGRefreshLayout

/**
 * Implementing Callback<Any> lets one object receive the replies to fetchGroupChatMessages, which
 * expects a typed callback that this fragment is cast to.
 */
class GroupChatFragment : BylancerBuilderFragment(), Callback<Any> {
    /**
     * Both empty-state views are looked up through the activity, not this fragment's view, and are
     * dereferenced with !! in the response handlers, so initialize must run before any reply
     * arrives.
     */
    var no_my_message_frame: LinearLayout? = null
    var no_my_message_added: AppCompatTextView? = null
    var grouplist = ArrayList<GroupChatModel>()
    /**
     * Stays null until the first successful response, then is replaced by a new adapter on every
     * successful fetch.
     */
    var groupMessageAdapter: GroupMessageAdapter? = null
    /******************** Initialize*******************/
    override fun initialize(savedInstanceState: Bundle?) {

        requireView().findViewById<AppCompatTextView>(R.id.group_chat_title_text_view).text =
            LanguagePack.getString(getString(R.string.messages))

        no_my_message_frame = requireActivity().findViewById(R.id.no_my_message_frame)
        no_my_message_added = requireActivity().findViewById(R.id.no_my_message_added)
        Utility.setGroupChatFragment(this)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_group_chat_message_list)
            .setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_group_chat_message_list)
            .layoutManager = LinearLayoutManager(requireContext())
        fetchGroupChatList()
        // Search mode makes the header INVISIBLE rather than GONE, so it keeps its space while the
        // search bar takes its place, then focuses the field and raises the keyboard.
        requireView().findViewById<AppCompatImageView>(R.id.iv_search_header).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.headerBar).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.searchLayout).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatEditText>(R.id.edtSearch).requestFocus()
            showSoftKeyboard(requireView().findViewById<AppCompatEditText>(R.id.edtSearch))
        }
        // Clearing the text fires onTextChanged with an empty query, which is passed on to the
        // adapter's filter before the keyboard is hidden.
        requireView().findViewById<AppCompatImageView>(R.id.imback).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.headerBar).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.searchLayout).visibility =
                View.INVISIBLE
            requireView().findViewById<AppCompatEditText>(R.id.edtSearch).text!!.clear()
            hideKeyboardFrom(
                requireContext(),
                requireView().findViewById<AppCompatEditText>(R.id.edtSearch)
            )
        }
        // Clears the query but leaves the search bar open, unlike imback.
        requireView().findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.edtSearch).text!!.clear()
        }

        requireView().findViewById<AppCompatEditText>(R.id.edtSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // The whole current text is filtered on every keystroke. Before the first
                    // successful response the adapter is null, so !! throws, the catch swallows
                    // it, and typing has no effect.
                    try {
                        groupMessageAdapter!!.filter.filter(s.toString())
                        groupMessageAdapter!!.notifyDataSetChanged()


                    } catch (e: Exception) {

                    }
                }
            })
        setUpPullToRefresh()
    }
    fun showSoftKeyboard(view: View) {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown; the
        // flag only asks for an implicit show.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    private fun setUpPullToRefresh() {
        requireView().findViewById<IGRefreshLayout>(R.id.message_property_pull_to_refresh)
            .setRefreshListener {
                requireView().findViewById<RelativeLayout>(R.id.message_pulltoRefreshLayout).visibility =
                    View.VISIBLE
                fetchGroupChatList()
            }

        // One full turn about the view's own centre (0.5 of its width and height), 600 ms per
        // turn, repeated without end. The spinner keeps rotating even while its parent layout is
        // GONE.
        val rotate = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        requireView().findViewById<MyView>(R.id.message_progressBar).startAnimation(rotate)
        requireView().findViewById<RelativeLayout>(R.id.message_pulltoRefreshLayout).visibility =
            View.GONE
    }

    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding needs a window token, so the view passed in must still be attached.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /********************** API Request***************/
    private fun fetchGroupChatList() {
        // requireView throws when the fragment has no view, and the catch lets the request go out
        // without the indicator.
        try {
            val progressBar =
                requireView().findViewById<View>(R.id.ad_group_progress_indicator)
            showView(progressBar)
        } catch (ex: Exception) {
        }

        // Generic types are erased at runtime, so casting this Callback<Any> to
        // Callback<List<GroupChatModel>> succeeds. Replies come back to onResponse and onFailure
        // below.
        RetrofitController.fetchGroupChatMessages(
            SessionState.getInstance().userId, this as Callback<List<GroupChatModel>>
        )
    }

    /******************Api Response******************/
    override fun onFailure(call: Call<Any>, t: Throwable) {
        // The user may have left the tab before the answer came, and the view is gone then.
        if (view == null) return
        removeProgressBar()
        requireView().findViewById<RelativeLayout>(R.id.message_pulltoRefreshLayout).visibility =
            View.GONE
        // With no network only a toast is shown and the current list stays. Otherwise the list is
        // hidden and the empty-state message takes its place.
        if (!Utility.isNetworkAvailable(requireContext())) {
            Toast.makeText(
                requireContext(), getString(R.string.internet_issue)
                , Toast.LENGTH_SHORT
            ).show()
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_view_group_chat_message_list).visibility =
                View.GONE
            no_my_message_added!!.setText(LanguagePack.getString("It seems you have not started your chat yet"))
            no_my_message_frame!!.visibility = View.VISIBLE
        }
        // Stops the pull-to-refresh indicator on both branches.
        requireView().findViewById<IGRefreshLayout>(R.id.message_property_pull_to_refresh)?.setRefreshing(
            false
        )

    }
    /**
     * Reloads the list with the same flow as the first fetch, including the progress indicator.
     */
    fun refresh() {
        fetchGroupChatList()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Same guard as in onFailure; every requireView call below would throw without it.
        if (view == null) return
        removeProgressBar()
        requireView().findViewById<RelativeLayout>(R.id.message_pulltoRefreshLayout).visibility =
            View.GONE
        try {

            if (response.isSuccessful && requireView().findViewById<RecyclerView>(
                    R.id.recycler_view_group_chat_message_list
                ) != null && response.body() != null
            ) {
                // Both casts check only the List type, because of erasure. The element types are
                // first checked when the adapter reads the items.
                val groupMessageList = response.body() as List<GroupChatModel>
                val adminChatList = response.body() as List<AdminChatModel>
                // A new adapter is built on each successful reply, so text already in the search
                // box is not applied to it until the next keystroke.
                groupMessageAdapter =
                    GroupMessageAdapter(groupMessageList, adminChatList, activity as DashboardActivity)
                requireView().findViewById<RecyclerView>(R.id.recycler_view_group_chat_message_list)
                    .adapter = groupMessageAdapter
                requireView().findViewById<RecyclerView>(R.id.recycler_view_group_chat_message_list)
                    .visibility = View.VISIBLE
                no_my_message_frame!!.visibility = View.GONE
            }

            // Runs whether or not the list was replaced, as long as nothing above threw.
            requireView().findViewById<IGRefreshLayout>(R.id.message_property_pull_to_refresh)?.setRefreshing(
                false
            )

        } catch (ex: Exception) {

        }
    }

    /****************** Utils****************/
    private fun removeProgressBar() {
        // Like the show step in fetchGroupChatList, a missing view is ignored.
        try {
            val progressBar =
                requireView().findViewById<View>(R.id.ad_group_progress_indicator)
            closeView(progressBar)
        } catch (ex: Exception) {
        }
    }

    /**
     * Inflated by the base fragment, and initialize looks up its view ids.
     */
    override fun setLayoutView(): Int = R.layout.activity_group_chat
}
