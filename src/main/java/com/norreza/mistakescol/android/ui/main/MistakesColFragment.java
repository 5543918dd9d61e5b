/*
 * Shows the mistake-collection screen: a tip header and a paged list that loads, refreshes by
 * swipe and loads more pages on request. Startup in initView uses the helper JSON cached by
 * userManager, or sends a helper request when the cache is empty or won't parse. The helper data
 * fills the tip texts and then starts the first list request. Both requests answer through
 * onSuccess2 and onFailure2, told apart by requestCode, while callbackType decides whether results
 * replace or extend the adapter and which loading indicator is reset. currentPage is reset to 1 by
 * a successful first load or refresh and goes up only after a non-empty load-more.
 */
package com.norreza.mistakescol.android.ui.main;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.DensityUtils;
import com.caltezo.util.StringUtils;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.WkListView;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.adapter.MistakesColAdapter;
import com.norreza.mistakescol.android.base.BaseRxFragment;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.MistakesColEntity;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

/**
 * 错题集页面
 */

public class MistakesColFragment extends BaseRxFragment {


  //helper请求
  private final int helperRequestCode = 1;
  //助手错题集列表
  private final int listRequestCode = 2;

  /**
   * These fields are filled by MistakesColFragment_ViewBinding and set to null by its unbind, so
   * they are usable only between those calls.
   */
  @BindView(R.id.titlebar)
  TitleBarLayout titlebar;
  @BindView(R.id.titlebar_layout)
  RelativeLayout titlebarLayout;
  @BindView(R.id.tip1_tv)
  TextView tip1Tv;
  @BindView(R.id.tip2_tv)
  TextView tip2Tv;
  @BindView(R.id.loadDataView)
  LoadDataLayout loadDataView;
  @BindView(R.id.swipe_refresh_layout)
  WkSwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.listview)
  WkListView listview;

  /**
   * Footer and header views are found by hand in initListHeaderAndFooter, not bound by annotation.
   */
  private LinearLayout moreLayout;
  private LinearLayout footerProgressLayout;
  private TextView moreTv;
  private LinearLayout titleLayout;

  //初次加载、上拉加载更多,默认第一页
  private int currentPage = 1;

  /**
   * Header text views also receive the tips in applyHelperEntity, so they must exist before that
   * method runs.
   */
  private TextView content1Tv;
  private TextView content2Tv;
  private TextView myMistakesColTv;
  private MistakesColAdapter adapter;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_mistakescol;
  }

  @Override
  protected void initView(View view) {
    // A reload starts again from the helper request, not just the list request.
    loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
      @Override
      public void onReload(View view, int loadStatus) {
        requestFirstPage();
      }
    });

    // For example, if dp2px returns 237 and the status bar is 72 pixels, both title views get a
    // height of 165.
    int titleHeight = DensityUtils.dp2px(context, 79.0F) - ImmersionBar.getStatusBarHeight(getActivity());
    // Below KitKat the outer layout also gets the height; the cast requires its parent to be a
    // LinearLayout.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titlebarLayout.getLayoutParams();
      params.height = titleHeight;
    }
    // The title bar is always resized; its parent must be a RelativeLayout or this cast fails.
    RelativeLayout.LayoutParams titlebarParams = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
    titlebarParams.height = titleHeight;

    initImmersionBar();
    //下拉刷新
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A refresh asks for page 1 with REFRESH, so on success the items are replaced and
        // currentPage returns to 1 without touching loadDataView.
        requestPage(1, ApiCallback.RequestCallback.REFRESH);
      }
    });

    // Must come before the cache check below, because applyHelperEntity writes into the header
    // views created here.
    initListHeaderAndFooter();

    String helperStr = userManager.getHelperInfo();
    if (!TextUtils.isEmpty(helperStr)){
      HelperEntity entity = JsonUtils.fromJson(helperStr, HelperEntity.class);
      if (entity != null){
        applyHelperEntity(entity, true);
        // Returning skips requestFirstPage, so no helper request is sent; applyHelperEntity shows
        // the loading state itself.
        return;
      }
    }
    // Reached when nothing is cached or the cached JSON didn't parse.
    requestFirstPage();
  }



  private void initListHeaderAndFooter() {
    adapter = new MistakesColAdapter(context);
    View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mistakescol_header, null, false);

    content1Tv = headerView.findViewById(R.id.content1_tv);
    content2Tv = headerView.findViewById(R.id.content2_tv);
    myMistakesColTv = headerView.findViewById(R.id.my_mistakescol_tv);
    titleLayout = headerView.findViewById(R.id.title_layout);
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.mistakescol_footer,
      null, false);

    moreLayout = view.findViewById(R.id.more_layout);
    moreTv = view.findViewById(R.id.more_tv);
    moreTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clicks do nothing while the label reads the same end-of-list text passed to
        // setLoadMoreEnable below.
        if (!"全部加载完成".equals(moreTv.getText().toString())) {
          // Swaps the footer to its progress view; the listRequestCode branches of onSuccess2 and
          // onFailure2 swap it back.
          moreLayout.setVisibility(View.GONE);
          footerProgressLayout.setVisibility(View.VISIBLE);
          requestPage(currentPage + 1, ApiCallback.RequestCallback.LOADMORE);
        }
      }
    });
    // Assigned after the click listener is set, which works because the listener reads it only
    // when clicked.
    footerProgressLayout = view.findViewById(R.id.footer_progress_layout);


    listview.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
      @Override
      public void onLoadMore() {
        // Requests the same next page as the footer click but leaves the footer views alone.
        requestPage(currentPage + 1, ApiCallback.RequestCallback.LOADMORE);

      }
    });
    listview.addHeaderView(headerView);
    listview.setAdapter(adapter);


  }

  /**
   * Results come back through onSuccess2/onFailure2 with requestCode listRequestCode.
   */
  public void requestPage(int page, ApiCallback.RequestCallback callbackType){
    UserApi.getMistakesColList(page, callbackType, listRequestCode, hashCode());
  }

  @Override
  public void onSuccess2(int requestCode, String response, String msg, ResultBO bo, ApiCallback.RequestCallback callbackType, String tag) {
    // Status and message are read once for both request codes; status 1 counts as success.
    int status = ResponseUtil.getStatus(response);
    String info = ResponseUtil.getMessage(response);

    switch (requestCode) {

      case helperRequestCode:
        if (status == 1) {
          // Caching the raw data lets a later initView skip the helper request.
          userManager.saveHelperInfo(ResponseUtil.getData(response));
          HelperEntity entity = JsonUtils.fromJson(ResponseUtil.getData(response), HelperEntity.class);
          if (entity != null){
            // showProgress is false because requestFirstPage already showed the loading state.
            applyHelperEntity(entity, false);
          } else {
            loadDataView.showError();
            showToast("获取数据失败");
          }
        } else {
          loadDataView.showError();
          showToast(info);
        }
        break;
      case listRequestCode:
        // Indicators are reset before the data is checked, so they settle whatever the outcome.
        mSwipeRefreshLayout.setRefreshing(false);
        moreLayout.setVisibility(View.VISIBLE);
        footerProgressLayout.setVisibility(View.GONE);
        ArrayList<MistakesColEntity.ListBean> listBeen = new ArrayList<>();
        // A parse error is only printed and leaves listBeen empty, so it falls through to the
        // empty-result branch.
        try {
          MistakesColEntity entity = JsonUtils.fromJson(ResponseUtil.getData(response),
            MistakesColEntity.class);
          if (entity != null && entity.getList() != null) {
            listBeen.clear();
            listBeen.addAll(entity.getList());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (status == 1 && listBeen.size() > 0) {
          myMistakesColTv.setVisibility(View.VISIBLE);
          titleLayout.setVisibility(View.VISIBLE);
          if (callbackType == ApiCallback.RequestCallback.FISTLOAD) {
            loadDataView.showContent();
            currentPage = 1;
            adapter.replaceItems(listBeen);
            //默认选中listview第一项
            listview.setSelection(0);
          } else if (callbackType == ApiCallback.RequestCallback.REFRESH) {
            currentPage = 1;
            adapter.replaceItems(listBeen);
          } else {
            // For example, after a first load currentPage is 1; a non-empty load-more of page 2
            // makes it 2, so the next request asks for page 3.
            currentPage++;
            adapter.appendItems(listBeen);
          }
          listview.stopLoadMore();
          // Load-more stays enabled according to StringUtils.hasMore, given the item count and 10.
          listview.setLoadMoreEnable(StringUtils.hasMore(listBeen.size(), 10), "全部加载完成");
        } else{
          // An empty or failed first load or refresh shows content, not the error view, with the
          // header title and footer text hidden.
          if (callbackType == ApiCallback.RequestCallback.FISTLOAD || callbackType == ApiCallback.RequestCallback.REFRESH) {
            loadDataView.showContent();
            myMistakesColTv.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            moreTv.setVisibility(View.GONE);
            listview.setLoadMoreEnable(false, "");
          } else if (status == 1) {
            listview.stopLoadMore();
            listview.setLoadMoreEnable(false, "全部加载完成");
          } else {
            // A failed load-more only shows the server message; currentPage is unchanged, so a
            // retry asks for the same page.
            showToast(info);
          }

        }

        break;
    }
  }

  @Override
  public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback callbackType, String errMsg) {
    switch (requestCode){
      case helperRequestCode:
        loadDataView.showError();
        showToast(errMsg);
        break;
      case listRequestCode:
        mSwipeRefreshLayout.setRefreshing(false);
        moreLayout.setVisibility(View.VISIBLE);
        footerProgressLayout.setVisibility(View.GONE);
        // Only a first load switches to the error view; refresh and load-more failures keep the
        // items already shown.
        if (callbackType == ApiCallback.RequestCallback.FISTLOAD) {
          loadDataView.showError();
        }
        showToast(errMsg);
        break;
    }
  }

  private void requestFirstPage() {
    loadDataView.showLoading();
    UserApi.getHelperInfo(helperRequestCode, hashCode());
  }

  private void applyHelperEntity(HelperEntity entity, boolean showProgress){

    // Null tips leave the texts unchanged, but the list request is still sent.
    if (entity.getTips() != null){
      tip1Tv.setText(entity.getTips().getMistakes_collection_email());
      tip2Tv.setText(entity.getTips().getMistakes_collection_develop());
      content1Tv.setText(entity.getTips().getMistakes_collection_email());
      content2Tv.setText(entity.getTips().getMistakes_collection_develop());
    }
    if (showProgress){
      loadDataView.showLoading();
    }
    // On the first call currentPage is still 1, and a successful FISTLOAD sets it to 1 again.
    requestPage(currentPage, ApiCallback.RequestCallback.FISTLOAD);
  }

}
