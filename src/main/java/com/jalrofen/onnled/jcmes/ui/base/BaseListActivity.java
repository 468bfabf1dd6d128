/*
 * Abstract activity that wires a paged, pull-to-refresh list to an MVP presenter. onCreate creates
 * and attaches the presenter. When the layout holds the recycler view, onCreate gives it a layout
 * manager, a divider, an animator and an adapter whose convert delegates to bindItem, and routes
 * the view's refresh and load-more callbacks to onRefresh and onLoadMore. Those set currentPage
 * and call the subclass's loadData. onDataLoaded takes a paged response, stops the loading
 * indicators, recomputes totalPages and replaces or appends the adapter's items. The activity also
 * listens on the event bus for a close event, fills the toolbar, handles back navigation and hides
 * the keyboard on taps outside a focused input field.
 */
package com.jalrofen.onnled.jcmes.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;
import com.jalrofen.onnled.jcmes.utils.statusbar.StatusBarUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**

 * description: ListActivity基类
 */


public abstract class BaseListActivity<LISTOBJECT, MVP_V extends MvpView,
        MVP_P extends BasePresenter<MVP_V>> extends AppCompatActivity implements PermissionResultListener {

    /**
     * Phase marker: 0 before onCreate, 1 after onCreate or onRestart, 2 after onPause, 3 after
     * onDestroy.
     */
    private int lifecycleState = 0;
    protected MVP_P presenter;


    protected TextView toolbarTitleView;
    protected TextView toolbarLeftView;
    protected TextView toolbarRightView;
    protected TextView logoView;

    protected String tag = "" + this.getClass().getSimpleName();

    /**
     * 1-based page number. onRefresh resets it to 1 and onLoadMore advances it. onDataLoaded steps
     * it back when a later page fails.
     */
    protected int currentPage = 1;

    /**
     * Derived from the last successful non-empty response. It starts at 0, so load-more only
     * closes its indicator until a first page has arrived.
     */
    protected int totalPages;


    /**
     * Adapter size after the last append.
     */
    protected int itemCount;


    /**
     * Parsed with Float.parseFloat in onDataLoaded, so it must hold a number; otherwise that call
     * throws NumberFormatException.
     */
    protected String pageSize = "10";


    /**
     * True between onResume and onPause.
     */
    protected boolean resumed;

    /**
     * Null when the layout lacks the recycler view id, and again after onDestroy. Every use in
     * this class checks for null first.
     */
    protected MyRecyclerView<LISTOBJECT> recyclerView;
    protected BaseRecyclerAdapter<LISTOBJECT> adapter;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract MVP_P createPresenter();


    protected abstract int getRecyclerViewId();


    /**
     * Called once in onCreate. The default is a vertical WrapContentLinearLayoutManager;
     * subclasses may override it to supply another manager.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }


    protected abstract int getItemLayoutId();

    /**
     * Opaque ARGB color, read once in onCreate together with getDividerHeight to build the
     * ListDividerDecoration.
     */
    protected int getDividerColor() {

        return 0xFF383838;
    }

    protected int getDividerHeight() {
        return 10;
    }

    /**
     * This and isPullRefreshEnabled are read once in onCreate, so a later change in their result
     * does not reach the list.
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean isPullRefreshEnabled() {
        return true;
    }

    protected void setToolbarTitle(int resId) {
        if (toolbarTitleView != null) {
            toolbarTitleView.setText(resId);
        }
    }

    /**
     * Subclass fills one row. The adapter's convert calls it for each bound position.
     */
    protected abstract void bindItem(CommonViewHolder holder, LISTOBJECT item, int position);


    /**
     * Subclass hook, run after onRefresh or onLoadMore has already set currentPage.
     */
    protected abstract void loadData();

    protected void setToolbarTitle(CharSequence sequence) {
        if (toolbarTitleView != null) {
            toolbarTitleView.setText(sequence);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets AppCompat load vector drawables from resources. It is set before setContentView
        // inflates the layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        lifecycleState = 1;
        // initParams runs before setContentView, so overrides cannot reach any views yet.
        initParams();
        setContentView(getLayoutId());
        StatusBarUtils.setStatusBarLightMode(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        // The cast is unchecked, so a mismatch is not caught here. The subclass itself must
        // implement MVP_V, because the presenter is attached to this instance.
        presenter = createPresenter();
        presenter.attachView((MVP_V) this);


        // A missing id gives null. In that case all list setup is skipped and adapter stays null.
        recyclerView = findView(getRecyclerViewId());

        if (recyclerView != null) {

            recyclerView.setLayoutManager(createLayoutManager());
            recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(),
                    0, getDividerHeight(), getDividerColor()));

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new BaseRecyclerAdapter<LISTOBJECT>(getActivity(), getItemLayoutId()) {
                @Override
                public void convert(CommonViewHolder holder, LISTOBJECT item, int position) {
                    BaseListActivity.this.bindItem(holder, item, position);
                }
            };


            // Pull-to-refresh and scroll-to-end gestures are forwarded to the overridable
            // onRefresh and onLoadMore.
            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

                @Override
                public void onRefresh() {
                    BaseListActivity.this.onRefresh();
                }

                @Override
                public void onLoadMore() {
                    BaseListActivity.this.onLoadMore();
                }
            });

            recyclerView.setLoadingMoreEnabled(isLoadMoreEnabled());
            recyclerView.setPullRefreshEnabled(isPullRefreshEnabled());

            // The adapter is attached after the layout manager, divider and loading switches are
            // set.
            recyclerView.setAdapter(adapter);
        }

        // Runs after the list setup, so initViews can already use recyclerView, adapter and
        // presenter.
        initToolbar();
        initViews();


        // Paired with the unregister in onDestroy, so onEventBusMessage receives events only
        // between creation and destruction.
        EventBusUtils.register(this);
    }


    /**
     * Restarting at page 1 makes onDataLoaded clear the adapter before adding the new first page.
     */
    protected void onRefresh() {

        currentPage = 1;

        loadData();
    }


    protected void onLoadMore() {

        // Example: a response with totalItems 23 and pageSize "10" sets totalPages to 3. From
        // pages 1 and 2 this advances and loads; on page 3 it only closes the load-more indicator.
        if (currentPage < totalPages) {

            currentPage++;

            loadData();
        } else {

            if (recyclerView != null) {

                recyclerView.loadMoreComplete();
            }
        }
    }


    /**
     * Code 1000 with items recomputes totalPages, clears the adapter on page 1 and appends the
     * items. An empty list on page 1 clears the list, and an empty list on a later page changes
     * nothing. Any other code on a later page moves currentPage back, so the next load-more asks
     * for that page again.
     */
    protected void onDataLoaded(MdlBaseHttpResp<List<LISTOBJECT>> response) {

        // onDestroy nulls recyclerView, so a response arriving after destruction is dropped here.
        if (recyclerView == null) {

            return;
        }


        // Both indicators stop before the code is checked, so a failed response does not leave the
        // list showing a loading state.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();

        if (response.getCode() == 1000) {

            List<LISTOBJECT> dataList = response.data;

            if (dataList != null && !dataList.isEmpty()) {

                // Float division keeps the remainder: totalItems 23 over 10.0 gives 2.3, and ceil
                // turns that into 3 pages.
                totalPages = (int) Math.ceil(response.totalItems / Float.parseFloat(pageSize));
                if (currentPage == 1) {

                    adapter.clear();
                }

                adapter.addAll(dataList);
                itemCount = adapter.getItemCount();
            } else if (currentPage == 1) {

                adapter.clear();
            }
        } else if (currentPage > 1) {

            currentPage--;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // A stopped activity coming back returns the marker to 1.
        lifecycleState = 1;
    }

    protected void initParams() {


    }


    /**
     * Each toolbar view is looked up by a fixed id and stays null if the layout lacks it. Title,
     * left and right text are set only when the matching getter returns a non-zero resource id,
     * and the side views are made visible only in that case.
     */
    protected void initToolbar() {

        toolbarTitleView = findView(R.id.toolbarTitle);
        if (toolbarTitleView != null && getTitleResId() != 0)
            toolbarTitleView.setText(getTitleResId());

        toolbarLeftView = findView(R.id.toolbarLeft);
        toolbarRightView = findView(R.id.toolbarRight);

        if (toolbarLeftView != null && getLeftTextResId() != 0) {
            toolbarLeftView.setVisibility(View.VISIBLE);
            toolbarLeftView.setText(getLeftTextResId());
        }

        if (toolbarRightView != null && getRightTextResId() != 0) {
            toolbarRightView.setVisibility(View.VISIBLE);
            toolbarRightView.setText(getRightTextResId());
        }

        // The logo view, when present, shows the name read from PreferenceStore.
        logoView = (TextView) findView(R.id.tvLogo);
        if (logoView != null) {
            logoView.setText(PreferenceStore.getLogoName());
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = 2;
        resumed = false;
    }


    /**
     * Unchecked generic cast: requesting the wrong view type fails with ClassCastException at the
     * caller's assignment, not inside this method.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }


    protected <T extends View> T inflateView(int resId) {
        // Inflated without a parent, so layout params declared on the XML root are not applied.
        return (T) LayoutInflater.from(this).inflate(resId, null);
    }


    /**
     * Returning 0 leaves the toolbar text unchanged. getLeftTextResId and getRightTextResId follow
     * the same rule.
     */
    protected int getTitleResId() {
        return 0;
    }


    protected int getLeftTextResId() {
        return 0;
    }


    protected int getRightTextResId() {
        return 0;
    }


    /**
     * Delivered on the main thread. An event of type 2 finishes this activity, so a single post
     * closes every registered instance of this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(MdlEventBus mdlEventBus) {
        if (mdlEventBus.eventType == 2) {

            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result and this activity to PermissionHelper after the platform call.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Empty by default; subclasses override only the permission callbacks they need.
     */
    @Override
    public void onRationaleResult(int requestCode, boolean hasNeverAskAgain) {

    }

    /**
     * 授权成功
     */
    @Override
    public void onGranted(int requestCode) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity as destroyed and releases the presenter's link to this view.
        lifecycleState = 3;
        if (presenter != null) {
            presenter.detachView();
        }

        if (recyclerView != null) {

            // Nulling the list after destroy() makes onDataLoaded and onLoadMore skip any later
            // calls.
            recyclerView.destroy();
            recyclerView = null;
        }


        // Cancels the current toast and dismisses the progress dialog shown through MessageUtils
        // for this activity.
        MessageUtils.cancelToast();
        MessageUtils.dismissProgress(this);


        EventBusUtils.unregister(this);
    }

    protected Activity getActivity() {

        return this;
    }


    /**
     * Both the back key and clickLeft route here; override this to change what back does.
     */
    protected void goBack() {

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed. Other keys return false directly, without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goBack();
            return true;
        }

        return false;
    }


    /**
     * Public with a View parameter, so a layout can bind it through android:onClick.
     */
    public void clickLeft(View view) {

        goBack();
    }

    public void clickRight(View view) {

    }



    /**
     * An empty or null url sets the logo drawable directly. Otherwise Glide loads the url
     * center-cropped, with the logo as both placeholder and error image.
     */
    protected void loadImage(String url, ImageView imageView) {

        if (TextUtils.isEmpty(url)) {

            imageView.setImageResource(R.drawable.ic_logo_white_notext2);
        } else {

            GlideLoader.with(this)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.ic_logo_white_notext2)
                    .placeholder(R.drawable.ic_logo_white_notext2)
                    .into(imageView);
        }
    }


    /**
     * A touch-down outside the focused EditText hides the keyboard. If hiding succeeds, the event
     * is consumed, so that tap does not reach any other view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据

            if (isTouchOutside(v, ev)) {

                if (hideKeyboard(this, v)) {

                    return true;
                }

            }
        }


        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The bounds are strict: with left 100 and width 200, an x of 300 counts as
     * outside.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {

        if (null != view && view instanceof EditText) {

            int[] leftTop = {0, 0};

            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        return false;
    }

    /**
     * Returns the result of hideSoftInputFromWindow for the view's window token, or false when no
     * input method service is available.
     */
    public Boolean hideKeyboard(Context context, View view) {

        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (im != null) {

            return im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return false;
    }
}
