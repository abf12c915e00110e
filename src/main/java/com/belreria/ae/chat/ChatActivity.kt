/*
 * Runs a one-to-one chat screen. It loads the conversation from the web service and shows it in a
 * reversed RecyclerView, with the newest message at the bottom. Five seconds after each answer it
 * polls for newer messages, and it pages in older ones when the user scrolls to the top. It also
 * sends text messages and cropped images. mChatMessageListModel holds the messages newest first,
 * and biggest_message_id and smallest_message_id bound it for the poll, send and paging requests.
 * Polling is a chain of single delayed posts on handler: sendMessageFlag pauses it during a send,
 * and clearing handler stops it. A Firebase listener on the partner's Users entry sets the
 * online/offline header.
 */
package com.belreria.ae.chat

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.asksira.bsimagepicker.BSImagePicker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.getSingleImagePickerDialog
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.chat.ChatMessageModel
import com.belreria.ae.webservices.chat.ChatSentStatus
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.yalantis.ucrop.UCrop

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own Retrofit callback only for the first load of the conversation
 * (onResponse and onFailure below). Polls, paging and sends pass anonymous callbacks instead, and
 * the image picker's choice arrives through onSingleImageSelected.
 */
class ChatActivity : BylancerBuilderActivity(), View.OnClickListener, Callback<List<ChatMessageModel>>, BSImagePicker.OnSingleImageSelectedListener {

    /**
     * Id of the newest message held, taken from index 0 of mChatMessageListModel. It is passed
     * with polls and sends so the server returns only what came after it, and it only moves upward
     * in the merge paths.
     */
    var biggest_message_id: Int = 0
    /**
     * Partner's avatar URL from the bundle. It is also passed to every ChatMessageAdapter built
     * here.
     */
    var chatUserImage: String? = null
    /**
     * Stays null until a first-load, poll or send answer builds it. Several paths test for null to
     * decide between merging into the list and creating the adapter from scratch.
     */
    private var chatadapter: ChatMessageAdapter? = null
    private lateinit var database: DatabaseReference
    /**
     * Kept so onDestroy can detach the same listener that setUserValueOnFirebase registered.
     */
    private var statusListener: ValueEventListener? = null
    /**
     * A non-null handler means polling may be scheduled. onPause and the back button set it to
     * null, and onResume makes a new one.
     */
    var handler: Handler? = null
    /**
     * True from the start of the first fetch until its answer or failure arrives.
     */
    var isProductDataLoading: Boolean = false
    /**
     * Gate for paging older messages. The scroll listener loads a page only while this is true,
     * and it sets it false as it starts one. Answers that add messages and every drag gesture set
     * it true again.
     */
    var isScrolling: Boolean = false
    var pastVisiblesItems: Int = 0
    var recycler_view_chat_message_list: RecyclerView? = null
    /**
     * Id of the oldest message held, taken from the last real row of the list and sent when asking
     * for older messages. The first load sets it outright; after that it only moves downward.
     */
    var smallest_message_id: Int = 0
    var totalItemCount: Int = 0
    var visibleItemCount: Int = 0
    /**
     * Partner id from the bundle, used for the Firebase path and every request. While it is empty,
     * sends are skipped.
     */
    var chatUserId: String = ""
    var status: String = ""
    /**
     * Set false when the first load fails or returns an unusable answer. getChatMessages then
     * issues no request.
     */
    var isConnectionSuccess = true
    /**
     * True until the first load has answered. It decides whether the progress indicator and the
     * internet snackbar are shown, and whether answers remove a trailing placeholder row.
     */
    var isFirstTime = true
    /**
     * Replaced in initialize by a reversed manager when a bundle is present. The scroll listener
     * reads this property on every scroll, so it sees the replacement.
     */
    var linearLayoutManager = LinearLayoutManager(this)
    val REQUEST_PERMISSION_READ_WRITE_STORAGE_CAMERA = 201
    private val PERMISSIONS_READ_WRITE_STORAGE_CAMERA = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Messages newest first: index 0 is drawn at the bottom by the reversed layout, and the last
     * index is the oldest. While older messages load, the list may end with a placeholder whose
     * message_id is 0. The merge paths replace this list with a new ArrayList and hand it to the
     * adapter through refreshView.
     */
    var mChatMessageListModel = ArrayList<ChatMessageModel>()
    /**
     * Scratch list holding a reversed server answer during a merge. It is emptied afterwards.
     */
    var mChatMessageListModelDummy = ArrayList<ChatMessageModel>()
    /**
     * Scratch copy of the previous list during a merge, so new messages can be placed ahead of it.
     */
    var mChatMessageListModelLatest = ArrayList<ChatMessageModel>()

    /**
     * Colours the status bar with the gradient drawable before returning the layout resource for
     * this screen.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_chat
    }

    var pageNo = 1
    private val PROFILE_IMAGE_PICKER = "profile_image_picker"

    /**
     * Sets up the search bar, fills the header from the "bundle" extra and starts the first load.
     * It then attaches the paging listener and the Firebase status listener. Without a bundle no
     * conversation is loaded, though chatUserId stays empty and the listeners are still attached.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        val bundle = intent.getBundleExtra("bundle")
        handler = Handler()
        findViewById<AppCompatEditText>(R.id.write_chat_edit_text).hint = LanguagePack.getString("Type something")
        recycler_view_chat_message_list = findViewById<RecyclerView>(R.id.recycler_view_chat_message_list)
        // Leaving search restores the header, hides the search row, empties the query and hides
        // the keyboard. Emptying the query also passes through the text watcher below, so the
        // adapter filter is reset to an empty string.
        findViewById<AppCompatImageView>(R.id.imback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ConstraintLayout>(R.id.headerbar).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.searchLayoutChat).visibility = View.GONE
                findViewById<AppCompatEditText>(R.id.edtSearch).text!!.clear()
                hideKeyboardFrom(this@ChatActivity, findViewById<AppCompatEditText>(R.id.edtSearch))
            }

        })
        findViewById<AppCompatImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<AppCompatEditText>(R.id.edtSearch).text!!.clear()
            }

        })
        // Each keystroke runs the adapter's filter with the whole current text. Because of the
        // `!!`, it needs chatadapter to exist before anything is typed.
        findViewById<AppCompatEditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                chatadapter!!.filter.filter(s.toString())
                chatadapter!!.notifyDataSetChanged()
            }

        })
        if (bundle != null) {
            findViewById<AppCompatTextView>(R.id.chat_title_text_view).text =
                    bundle.getString("chat_title", "")
            chatUserId = bundle.getString("chat_user_id", "")
            chatUserImage = bundle.getString("chat_user_image", "")
            // An empty or missing image URL falls back to the drawable that getDefaultImage
            // resolves by name. Both paths draw the avatar cropped to a circle.
            if (bundle.getString("chat_user_image", "").isNullOrEmpty()) {
                Glide
                    .with(this)
                    .load(getDefaultImage())
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<AppCompatImageView>(R.id.chat_user_image_view))
            } else {
                Glide
                    .with(this)
                    .load(chatUserImage)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<AppCompatImageView>(R.id.chat_user_image_view))
            }
            // reverseLayout puts adapter position 0 at the bottom. That is why the list keeps the
            // newest message at index 0 and appends older pages at the end.
            linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.reverseLayout = true
            recycler_view_chat_message_list!!.layoutManager = linearLayoutManager
            recycler_view_chat_message_list!!.setHasFixedSize(false)
            // The layout manager must be in place before this request, because onResponse builds
            // and attaches the adapter to this RecyclerView.
            getChatMessages()
        }
        initializingRecyclerViewScrollListener()
        // setUserValueOnFirebase reads this reference, so the assignment has to come first.
        database = FirebaseDatabase.getInstance().reference
        setUserValueOnFirebase()
    }
    /**
     * Listens continuously to Users/<chatUserId> while the logged-in user id is non-empty. Each
     * change rewrites the header status. With an empty chatUserId the listener would sit on the
     * Users node itself.
     */
    fun setUserValueOnFirebase() {
        if (SessionState.getInstance().userId != "") {
            val rootRef = database.child("Users").child(chatUserId)
            val eventListener = object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {

                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val value = dataSnapshot.value
                    // A snapshot that is not a map gives an empty string. A map without a "status"
                    // key gives the text "null". Both count as offline below.
                    var status = if(value !=null && value is Map<*, *>)
                        value.get("status").toString()
                    else
                        ""

                    // Only the exact string "online" shows Online in green with the dot. Any other
                    // value shows Offline in red and hides the dot.
                    if (status == "online") {
                        findViewById<AppCompatTextView>(R.id.chat_title_user_status_text_view).text = LanguagePack.getString("Online")
                        findViewById<AppCompatTextView>(R.id.chat_title_user_status_text_view).setTextColor(resources.getColor(R.color.dark_green))
                        findViewById<AppCompatTextView>(R.id.txt_group_chat_dot).visibility = View.VISIBLE
                    } else {
                        findViewById<AppCompatTextView>(R.id.chat_title_user_status_text_view).text = LanguagePack.getString("Offline")
                        findViewById<AppCompatTextView>(R.id.chat_title_user_status_text_view).setTextColor(resources.getColor(R.color.red))
                        findViewById<AppCompatTextView>(R.id.txt_group_chat_dot).visibility = View.GONE
                    }

                }
            }
            statusListener = rootRef.addValueEventListener(eventListener)
        }

    }
    /**
     * Focus is requested before toggling, so the keyboard opens for this view.
     */
    fun showSoftKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        view.requestFocus()
        imm!!.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    /**
     * Closing uses the view's window token; the context argument is not read.
     */
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Issues the first fetch with the activity as callback, so the answer lands in onResponse or
     * onFailure below. The spinner is shown only on the first attempt.
     */
    private fun getChatMessages() {
        if(isConnectionSuccess) {
            isProductDataLoading = true
            if(isFirstTime) {
                showView(findViewById(R.id.ad_chat_progress_indicator))
            }
            RetrofitController.fetchChatMessages(SessionState.getInstance().userId, chatUserId, this)
        }

    }

    /**
     * One poll for messages newer than biggest_message_id. Both outcomes call
     * initializeContinuousMonitor, which keeps the five-second chain going. isScrolling is cleared
     * first and is set true again only when the poll adds messages, so an empty poll leaves paging
     * waiting for a drag.
     */
    fun getLatestChatMessages() {

        isScrolling = false
        RetrofitController.fetchLatestChatMessages(SessionState.getInstance().userId, chatUserId, biggest_message_id,
                object : Callback<List<ChatMessageModel>> {
                    override fun onFailure(call: Call<List<ChatMessageModel>>, t: Throwable) {
                        // A failed poll is tried again at the next turn.
                        initializeContinuousMonitor()
                    }

                    override fun onResponse(call: Call<List<ChatMessageModel>>, response: Response<List<ChatMessageModel>>?) {
                        if(chatadapter!=null) {
                            // No merge happens while the search bar is open, so the adapter's
                            // filtered view is not replaced. biggest_message_id does not advance
                            // then, so the same messages are asked for again on the next poll. An
                            // error answer, which has no body, merges nothing.
                            if (findViewById<ConstraintLayout>(R.id.searchLayoutChat).visibility == View.GONE) {
                                // Example: the list holds ids [7,6,5] and the answer is [8,9]. The
                                // answer is reversed to [9,8], the merged list becomes [9,8,7,6,5]
                                // and biggest_message_id becomes 9. The result is a new ArrayList
                                // handed to the adapter through refreshView.
                                if ((response?.body()?.size ?: 0) > 0) {
                                    mChatMessageListModelDummy = ArrayList()
                                    mChatMessageListModelDummy.addAll(response!!.body()!!)
                                    mChatMessageListModelDummy.reverse()
                                    mChatMessageListModelLatest = ArrayList()
                                    mChatMessageListModelLatest.addAll(mChatMessageListModel)
                                    mChatMessageListModel = ArrayList()
                                    var i = 0
                                    while (i < mChatMessageListModelDummy.size) {
                                        mChatMessageListModel.add(mChatMessageListModelDummy.get(i))
                                        i++
                                    }
                                    var i2 = 0
                                    while (i2 < mChatMessageListModelLatest.size) {
                                        mChatMessageListModel.add(mChatMessageListModelLatest.get(i2))
                                        i2++
                                    }
                                    mChatMessageListModelDummy = ArrayList<ChatMessageModel>()
                                    if (biggest_message_id < mChatMessageListModel[0].message_id!!)
                                        biggest_message_id = mChatMessageListModel[0].message_id!!
                                    chatadapter!!.refreshView(mChatMessageListModel)
                                    chatadapter!!.notifyDataSetChanged()
                                    isScrolling = true
                                }
                            }
                        }
                        else if (!response?.body().isNullOrEmpty()) {
                            // With no adapter yet, messages act as a first load: they build the
                            // list and the adapter is created from it.
                            mChatMessageListModel.addAll(response!!.body()!!)
                            // The answer comes oldest first; reversing it puts the newest at index
                            // 0. For example, [5,6,7] becomes [7,6,5], giving smallest 5 (if lower
                            // than the old value) and biggest 7.
                            mChatMessageListModel.reverse()
                            if (smallest_message_id > mChatMessageListModel[mChatMessageListModel.size - 1].message_id!!)
                                smallest_message_id = mChatMessageListModel[mChatMessageListModel.size - 1].message_id!!
                            if (biggest_message_id < mChatMessageListModel[0].message_id!!)
                                biggest_message_id = mChatMessageListModel[0].message_id!!

                            // The same list object is passed as both adapter arguments.
                            chatadapter = ChatMessageAdapter(mChatMessageListModel, mChatMessageListModel, chatUserImage)
                            recycler_view_chat_message_list!!.adapter = chatadapter
                            isScrolling = true
                        }
                        initializeContinuousMonitor()
                    }
                })


    }

    /**
     * Fetches the page older than smallest_message_id. The scroll listener calls it after
     * appending a placeholder row. The answer appends the reversed page at the end of the list,
     * which the reversed layout draws at the top.
     */
    fun getOldChatMessages() {
        RetrofitController.fetcholdChatMessages(SessionState.getInstance().userId,
                    chatUserId,
                    smallest_message_id,
                    object : Callback<List<ChatMessageModel>> {

                        override fun onFailure(call: Call<List<ChatMessageModel>>, t: Throwable) {
                            // The placeholder row goes; a new drag lets scrolling up ask again.
                            mChatMessageListModel.remove(mChatMessageListModel[mChatMessageListModel.size - 1])
                            // The removed index equals the new size, which is the position the
                            // placeholder had occupied.
                            chatadapter!!.notifyItemRemoved(mChatMessageListModel.size)
                        }

                        override fun onResponse(
                            call: Call<List<ChatMessageModel>>?,
                            response: Response<List<ChatMessageModel>>?
                        ) {
                            if (chatadapter != null) {
                                if (findViewById<ConstraintLayout>(R.id.searchLayoutChat).visibility == View.GONE) {
                                    // After the first load has answered, the last row here is the
                                    // placeholder that the scroll listener appended, so it is
                                    // taken out before the page is added.
                                    if (!isFirstTime) {
                                        mChatMessageListModel.remove(
                                            mChatMessageListModel[mChatMessageListModel.size - 1]
                                        )
                                        chatadapter!!.notifyItemRemoved(
                                            mChatMessageListModel.size
                                        )
                                    }
                                    // Example: the list holds [9,8,7,6,5] and the answer is
                                    // [2,3,4]. That page is appended as [4,3,2], giving
                                    // [9,...,5,4,3,2] with smallest_message_id 2. An empty page
                                    // adds nothing and leaves isScrolling false.
                                    if (response!!.body()!!.size > 0) {
                                        mChatMessageListModelDummy = ArrayList()
                                        mChatMessageListModelDummy.addAll(response.body()!!)
                                        mChatMessageListModelDummy.reverse()
                                        var i = 0
                                        while (i < mChatMessageListModelDummy.size) {
                                            mChatMessageListModel.add(
                                                mChatMessageListModelDummy.get(
                                                    i
                                                )
                                            )
                                            i++
                                        }
                                        // A null message_id fails the `!!` inside the try and
                                        // leaves smallest_message_id as it was.
                                        try {
                                            if (smallest_message_id > mChatMessageListModel[mChatMessageListModel.size - 1].message_id!!
                                            ) smallest_message_id =
                                                mChatMessageListModel[mChatMessageListModel.size - 1].message_id!!
                                        } catch (e: Exception) {
                                        }
                                        chatadapter!!.refreshView(mChatMessageListModel)
                                        chatadapter!!.notifyDataSetChanged()
                                        isScrolling = true
                                    }
                                }
                            } else {
                                // With no adapter yet, the page is treated as a whole first load
                                // and the adapter is built from it.
                                isScrolling = true
                                mChatMessageListModel.addAll(response!!.body()!!)
                                mChatMessageListModel.reverse()
                                try {
                                    if (smallest_message_id > mChatMessageListModel[mChatMessageListModel.size - 1].message_id!!
                                    ) smallest_message_id =
                                        mChatMessageListModel[mChatMessageListModel.size - 1].message_id!!
                                    if (biggest_message_id < mChatMessageListModel[0].message_id!!) biggest_message_id =
                                        mChatMessageListModel[0].message_id!!
                                } catch (e: Exception) {
                                }

                                chatadapter = ChatMessageAdapter(
                                    mChatMessageListModel,
                                    mChatMessageListModel,
                                    chatUserImage
                                )
                                recycler_view_chat_message_list!!.adapter = chatadapter

                            }
                        }
                    })


    }

    /**
     * Handles a failed first load only. The spinner goes, getChatMessages is disabled through
     * isConnectionSuccess, and the snackbar appears once. No poll is scheduled here, so updates
     * start only after a send or a pause and resume.
     */
    override fun onFailure(call: Call<List<ChatMessageModel>>, t: Throwable) {
        removeProgressBar()
        isConnectionSuccess = false
        isProductDataLoading = false
        if(isFirstTime) {
            isFirstTime = false
            Utility.showSnackBar(findViewById(R.id.chat_parent_layout), LanguagePack.getString( getString(R.string.internet_issue)), this)
        }
    }

    /**
     * After the normal back handling, the group chat list is asked to refresh. Any exception from
     * that lookup is swallowed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        try {
            Utility.getGroupChatFragment().refresh()
        } catch (ignored: Exception) {
        }
    }


    fun getChatadapter(): ChatMessageAdapter? {
        return this.chatadapter
    }

    /**
     * The replacement is stored only; it is not attached to the RecyclerView here.
     */
    fun setChatadapter(chatadapter: ChatMessageAdapter?) {
        this.chatadapter = chatadapter
    }

    /**
     * Answer to the first load. A successful, non-null body either merges into an existing adapter
     * or builds the adapter and sets both message-id bounds. Polling then starts. Anything else
     * marks the connection as failed. Either way, the loading flags are cleared at the end.
     */
    override fun onResponse(call: Call<List<ChatMessageModel>>?, response: retrofit2.Response<List<ChatMessageModel>>?) {
        removeProgressBar()
        if (response != null && response.isSuccessful && recycler_view_chat_message_list != null && response.body() != null) {
            if(chatadapter!=null) {
                if (findViewById<ConstraintLayout>(R.id.searchLayoutChat).visibility == View.GONE) {
                    // An adapter can already exist at this point if a send's answer created it
                    // before this load returned.
                    if (!isFirstTime) {
                        mChatMessageListModel.remove(mChatMessageListModel[mChatMessageListModel.size - 1])
                        chatadapter!!.notifyItemRemoved(mChatMessageListModel.size)
                    }
                    for (i in 0 until response.body()!!.size) {
                        mChatMessageListModel.add(response.body()!![i])
                    }
                    mChatMessageListModel.reverse()
                    biggest_message_id = mChatMessageListModel[mChatMessageListModel.size - 1].message_id!!
                    smallest_message_id = mChatMessageListModel[0].message_id!!
                    chatadapter!!.refreshView(mChatMessageListModel)
                    chatadapter!!.notifyDataSetChanged()
                    isScrolling = true
                }
            }
            else {
                mChatMessageListModel.addAll(response.body()!!)
                mChatMessageListModel.reverse()
                // An empty conversation leaves both message ids at 0, so the first poll asks for
                // everything after 0.
                if(mChatMessageListModel.size > 0) {
                    smallest_message_id = mChatMessageListModel[mChatMessageListModel.size - 1].message_id!!
                    biggest_message_id = mChatMessageListModel[0].message_id!!
                }
                chatadapter = ChatMessageAdapter(mChatMessageListModel, mChatMessageListModel, chatUserImage)
                recycler_view_chat_message_list!!.adapter = chatadapter
                isScrolling = true
            }
            // Starts the poll chain only after a usable first answer.
            initializeContinuousMonitor()
        } else {
            isConnectionSuccess = false
        }
        isProductDataLoading = false
        isFirstTime = false
    }

    /**
     * Loads older messages when the top of the conversation comes into view. Drags re-arm the
     * loading through onScrollStateChanged.
     */
    private fun initializingRecyclerViewScrollListener() {
        recycler_view_chat_message_list!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Counts are refreshed on every scroll event from the current linearLayoutManager.
                visibleItemCount = linearLayoutManager.childCount
                totalItemCount = linearLayoutManager.itemCount
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition()
                Log.d("Visible item", "Visible item" + (visibleItemCount + pastVisiblesItems))
                // Paging back to older messages starts only once more than 20 items are loaded.
                // While the placeholder row is last, older messages are on their way, whatever
                // re-armed isScrolling since (a drag, a poll).
                if(totalItemCount > 20 && mChatMessageListModel.last().message_id != 0) {
                    // With the reversed layout, the first visible position is the bottom row. When
                    // it plus the visible count reaches the total, the oldest row is on screen.
                    // Example: 30 items with 10 visible from position 20 gives 20+10=30, so a page
                    // is requested. Clearing isScrolling stops the next scroll events from asking
                    // again.
                    if (isScrolling && totalItemCount == pastVisiblesItems + visibleItemCount) {
                        // Placeholder row while older messages are loading
                        var chat = ChatMessageModel()
                        chat.message_id = 0
                        mChatMessageListModel.add(chat)
                        chatadapter!!.refreshView(mChatMessageListModel)
                        chatadapter!!.notifyDataSetChanged()
                        isScrolling = false

                        getOldChatMessages()
                    }
                }
            }

            // AbsListView's touch-scroll constant has the same value as RecyclerView's dragging
            // state. A user drag therefore re-enables paging.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Log.d("", "Hello I am scrolling screen ")
                    isScrolling = true
                }
            }
        })
    }

    /**
     * Sends one text message and merges the server's answer ahead of the list. Polling is paused
     * by the caller through sendMessageFlag. Both outcomes set it back to true and reschedule the
     * poll, except an unsuccessful HTTP answer, which changes nothing.
     */
    private fun sendChatMessage(message: String) {

        findViewById<AppCompatEditText>(R.id.write_chat_edit_text).setText("")
        if (chatUserId.isNotEmpty())
            // biggest_message_id is sent along, and the messages in the response are merged ahead
            // of the list the same way as in getLatestChatMessages. The input field is already
            // cleared before the request is made; a failed send puts the text back.
            RetrofitController.sendChatMessage(SessionState.getInstance().userId, chatUserId, message, biggest_message_id, object : Callback<ChatSentStatus> {
                override fun onFailure(call: Call<ChatSentStatus>, t: Throwable) {
                    Utility.showSnackBar(findViewById(R.id.chat_parent_layout), LanguagePack.getString(getString(R.string.internet_issue)), this@ChatActivity)
                    findViewById<AppCompatEditText>(R.id.write_chat_edit_text).setText(message)
                    sendMessageFlag = true
                    initializeContinuousMonitor()
                }

                override fun onResponse(call: Call<ChatSentStatus>, response: Response<ChatSentStatus>?) {
                    if (response != null && response.isSuccessful) {
                        // Unlike a poll, this merge runs even while the search bar is open.
                        mChatMessageListModelDummy = ArrayList()
                        mChatMessageListModelDummy.addAll(response.body()!!.messages)
                        mChatMessageListModelDummy.reverse()
                        mChatMessageListModelLatest = ArrayList()
                        mChatMessageListModelLatest.addAll(mChatMessageListModel)
                        mChatMessageListModel = ArrayList()
                        var i = 0
                        while (i < mChatMessageListModelDummy.size) {
                            mChatMessageListModel.add(mChatMessageListModelDummy.get(i))
                            i++
                        }
                        var i2 = 0
                        while (i2 < mChatMessageListModelLatest.size) {
                            mChatMessageListModel.add(mChatMessageListModelLatest.get(i2))
                            i2++
                        }
                        mChatMessageListModelDummy = ArrayList<ChatMessageModel>()
                        try {
                            if (biggest_message_id < mChatMessageListModel[0].message_id!!)
                                biggest_message_id = mChatMessageListModel[0].message_id!!
                        } catch (e: Exception) {
                        }

                        // After a failed first load there is no adapter yet; the send's answer
                        // brings the conversation, and the adapter is made for it.
                        if (chatadapter == null) {
                            chatadapter = ChatMessageAdapter(mChatMessageListModel, mChatMessageListModel, chatUserImage)
                            recycler_view_chat_message_list!!.adapter = chatadapter
                        }
                        chatadapter!!.refreshView(mChatMessageListModel)
                        // Position 0 is the bottom row in the reversed layout, so the view jumps
                        // to the newest message.
                        linearLayoutManager.scrollToPosition(0)
                        chatadapter!!.notifyDataSetChanged()
                        isScrolling = true
                        sendMessageFlag = true
                        initializeContinuousMonitor()
                    }
                }
            })
    }

    /**
     * Handles the back arrow, the send button and the attachment button by view id. Other ids and
     * a null view are ignored.
     */
    override fun onClick(view: View?) {
        val id: Int? = view?.id

        if(id != null) {
            when (id) {
                R.id.chat_back_image_view -> {
                    try {
                        // Clearing handler stops initializeContinuousMonitor from scheduling
                        // further polls after leaving.
                        handler = null
                    } catch (ignored: Exception) {
                    }
                    onBackPressed()
                }
                R.id.chat_box_send -> {
                    if (findViewById<AppCompatEditText>(R.id.write_chat_edit_text).text.toString().trim().isNotEmpty()) {
                        if (findViewById<AppCompatEditText>(R.id.write_chat_edit_text).text!!.contains("https://") ||
                                findViewById<AppCompatEditText>(R.id.write_chat_edit_text).text!!.contains("http://")) Toast.makeText(this, LanguagePack.getString("Links are not allowed to send"), Toast.LENGTH_SHORT).show()
                        else {
                            sendMessageFlag = false
                            sendChatMessage(findViewById<AppCompatEditText>(R.id.write_chat_edit_text).text.toString().trim());
                        }
                    }
                }
                R.id.chat_box_image_attachment -> {
                    // The picker is tagged with PROFILE_IMAGE_PICKER, and its choice comes back
                    // through onSingleImageSelected.
                    getSingleImagePickerDialog(PROFILE_IMAGE_PICKER).show(supportFragmentManager, "picker")
                    Utility.hideKeyboard(this)
                }
            }
        }
    }
    fun getPROFILE_IMAGE_PICKER(): String {
        return PROFILE_IMAGE_PICKER
    }
    //Permission handling
    fun checkReadWriteStoragePermission(): Boolean {
        // True only when all three of write storage, read storage and camera are granted.
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private val GALLERY_REQUEST = 101
    /**
     * Starts the camera app writing to IMG_TEMP.png in the media folder, exposed through the
     * FileProvider authority. The result arrives under CAMERA_REQUEST, and onActivityResult reads
     * the same file name. It returns quietly when no folder is available.
     */
    private fun takePicture() {
        val outputMediaFile = getOutputMediaFile()
        if (outputMediaFile == null) {
            return
        }
        val profileFile = File(outputMediaFile, "IMG_TEMP.png")
        val fileUri = FileProvider.getUriForFile(this,
                "com.belreria.ae.provider", profileFile)
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
            startActivityForResult(intent, CAMERA_REQUEST)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
    /**
     * With external storage mounted, the result is Pictures/<FILE_SAVE_DIR>. If that folder has to
     * be created and creation fails, the result is null. Without a mount it is a subfolder of
     * cacheDir, returned without being created. An exception after the path is chosen still
     * returns that path.
     */
    private fun getOutputMediaFile(): File? {
        var mediaStorageDir: File? = null
        try {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val picturesDir = File(Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).path)
                mediaStorageDir = File(picturesDir.absolutePath, Utility.FILE_SAVE_DIR)
                if (!mediaStorageDir.exists()) {
                    if (!picturesDir.exists()) {
                        picturesDir.mkdirs()
                    }
                    if (picturesDir.exists() && mediaStorageDir.mkdirs()) {
                        return mediaStorageDir
                    }
                    return null
                }
            } else {
                mediaStorageDir = File(cacheDir, Utility.FILE_SAVE_DIR)
            }
        } catch (e: Exception) {
        }

        return mediaStorageDir
    }


    /**
     * A null uri throws here. The crop result comes back through onActivityResult under request
     * code CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    override fun onSingleImageSelected(uri: Uri?, tag: String?) {
        CropImage.activity(uri!!)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }
    /**
     * Request code matched in onActivityResult to tell camera results apart from GALLERY_REQUEST.
     */
    private val CAMERA_REQUEST = 202

    protected fun getGALLERY_REQUEST(): Int {
        return GALLERY_REQUEST
    }

    protected fun getCAMERA_REQUEST(): Int {
        return CAMERA_REQUEST
    }

    /**
     * Opens any app offering images. The chosen uri returns under GALLERY_REQUEST and is passed to
     * UCrop.
     */
    private fun selectImage() {
        val pickPhoto = Intent(Intent.ACTION_GET_CONTENT)
        pickPhoto.type = "image/*"
        startActivityForResult(pickPhoto, GALLERY_REQUEST)
    }
    /**
     * True lets a scheduled poll run. Each send sets it false before starting and back to true
     * when its request finishes.
     */
    private var sendMessageFlag = true
    fun getSendMessageFlag(): Boolean {
        return sendMessageFlag
    }
    fun setSendMessageFlag(sendMessageFlag: Boolean) {
        this.sendMessageFlag = sendMessageFlag
    }
    /**
     * Posts a single delayed poll 5000 ms out, not a repeating task, in place of any poll still
     * waiting. Polling continues only because getLatestChatMessages' answer and failure, the
     * initial load and both send paths call this again. Once handler is null (onPause, back
     * button), no new poll is scheduled, although one already posted still runs; onResume starts
     * the polls again.
     */
    private fun initializeContinuousMonitor() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            val runnable = object : Runnable {
                override fun run() {
                    // While a text or image send is in flight, sendMessageFlag is false. The poll
                    // is then skipped without rescheduling, so the chain stops until that send's
                    // answer or failure calls initializeContinuousMonitor again.
                    if(sendMessageFlag)
                        getLatestChatMessages()
                }
            }
            val delayMillis = (5 * 1000).toLong()
            handler!!.postDelayed(runnable, delayMillis)
        }
    }
    /**
     * Polls scheduled after this point are skipped; onResume starts them again.
     */
    override fun onPause() {
        super.onPause()
        handler = null
    }

    override fun onResume() {
        super.onResume()
        // The check avoids rescheduling when the handler still exists, for example when no pause
        // happened before this resume.
        if (handler == null) {
            handler = Handler()
            initializeContinuousMonitor()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The partner's status is not listened to once the screen is gone.
        statusListener?.let { database.child("Users").child(chatUserId).removeEventListener(it) }
    }

    /**
     * Hides the spinner through the base activity's closeView.
     */
    private fun removeProgressBar() {
        closeView(findViewById(R.id.ad_chat_progress_indicator))
    }
    /**
     * Looks the drawable up by name at runtime. Resources.getIdentifier returns 0 when no such
     * drawable exists.
     */
    private fun getDefaultImage(): Int{
        return resources.getIdentifier("ic_bylancer_icon", "drawable", packageName);
    }

    /**
     * Routes results by request code. Gallery and camera images go to UCrop with a timestamped
     * output file in the media folder. A CropImage result is uploaded as a chat image and merged
     * into the list the same way as a text send.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == getGALLERY_REQUEST()) {
            if (resultCode == RESULT_OK) {
                val selectedImageUri = data!!.data


                // Example: a pick at time 1700 yields "IMG_1700.png" as the crop destination.
                val filename = "IMG_" + System.currentTimeMillis() + ".png"

                val outputMediaFile = getOutputMediaFile()
                val output = File(outputMediaFile, filename)

                UCrop.of(selectedImageUri!!, Uri.fromFile(output))


                        .start(this);

            }
        } else if (requestCode == getCAMERA_REQUEST()) {
            if (resultCode == RESULT_OK) {

                val filename = "IMG_" + System.currentTimeMillis() + ".png"


                val outputMediaFile = getOutputMediaFile()
                // The camera wrote to this fixed name in takePicture, so it is the crop source.
                val profileFile = File(outputMediaFile, "IMG_TEMP.png")


                val croppedFile = File(outputMediaFile, filename)


                UCrop.of(Uri.fromFile(profileFile), Uri.fromFile(croppedFile)

                        )
                        .start(this);


            }
        }
        else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // CropImage.activity(...).start(this) in onSingleImageSelected reports under this
            // request code, so this handles the cropped image.
            if (resultCode == RESULT_OK) {

                val result = CropImage.getActivityResult(data);
                // The result uri is turned into a File through its path, which expects a
                // file-scheme uri from the cropper.
                val resultUri = result.uri!!

                val file = File(resultUri.path)


                // Polling stays paused during the upload and restarts when it succeeds or fails.
                sendMessageFlag = false
                val mFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                // Uploaded as a multipart part named "file" carrying the file's own name.
                val fileToUpload = MultipartBody.Part.createFormData("file", file.name, mFile)

                findViewById<AppCompatEditText>(R.id.write_chat_edit_text).setText("")
                if(chatUserId.isNotEmpty()) {
                    // The progress indicator is closed in onResponse and in onFailure, which also
                    // shows the snackbar.
                    showView(findViewById(R.id.ad_chat_progress_indicator))
                    // The text argument is empty because only the image is sent.
                    // biggest_message_id lets the answer include any newer messages, which are
                    // merged ahead of the list.
                    RetrofitController.sendChatImage(
                        SessionState.getInstance().userId,
                        chatUserId,
                        "",
                        fileToUpload,
                        biggest_message_id,
                        object : Callback<ChatSentStatus> {

                            override fun onFailure(call: Call<ChatSentStatus>, t: Throwable) {
                                Utility.showSnackBar(
                                    findViewById(R.id.chat_parent_layout),
                                    LanguagePack.getString(getString(R.string.internet_issue)),
                                    this@ChatActivity
                                )
                                closeView(findViewById(R.id.ad_chat_progress_indicator))
                                sendMessageFlag = true
                                initializeContinuousMonitor()
                            }

                            override fun onResponse(
                                call: Call<ChatSentStatus>,
                                response: Response<ChatSentStatus>?
                            ) {
                                closeView(findViewById(R.id.ad_chat_progress_indicator))
                                if (response != null && response.isSuccessful) {
                                    mChatMessageListModelDummy = ArrayList()
                                    mChatMessageListModelDummy.addAll(response.body()!!.messages)
                                    mChatMessageListModelDummy.reverse()
                                    mChatMessageListModelLatest = ArrayList()
                                    mChatMessageListModelLatest.addAll(mChatMessageListModel)
                                    mChatMessageListModel = ArrayList()
                                    var i = 0
                                    while (i < mChatMessageListModelDummy.size) {
                                        mChatMessageListModel.add(mChatMessageListModelDummy.get(i))
                                        i++
                                    }
                                    var i2 = 0
                                    while (i2 < mChatMessageListModelLatest.size) {
                                        mChatMessageListModel.add(mChatMessageListModelLatest.get(i2))
                                        i2++
                                    }
                                    mChatMessageListModelDummy = ArrayList<ChatMessageModel>()
                                    // Example: the list holds [9,8] and the answer is [10,11]. The
                                    // merged list becomes [11,10,9,8] and biggest_message_id
                                    // becomes 11.
                                    if (biggest_message_id < mChatMessageListModel[0].message_id!!)
                                        biggest_message_id = mChatMessageListModel[0].message_id!!

                                    if (chatadapter == null) {
                                        chatadapter = ChatMessageAdapter(mChatMessageListModel, mChatMessageListModel, chatUserImage)
                                        recycler_view_chat_message_list!!.adapter = chatadapter
                                    }
                                    chatadapter!!.refreshView(mChatMessageListModel)
                                    // Brings the bottom of the reversed list, where the new image
                                    // is, into view.
                                    linearLayoutManager.scrollToPosition(0)
                                    chatadapter!!.notifyDataSetChanged()
                                    isScrolling = true
                                    sendMessageFlag = true
                                    initializeContinuousMonitor()
                                }

                            }

                        })

                }
            }
        }
    }

}
