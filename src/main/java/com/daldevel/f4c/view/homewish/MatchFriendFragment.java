/*
 * Shows a list of users, each with an add button, under a header of four action entries, with
 * pull-to-refresh and load-more. Requests go out as notifyInteraction codes: 10116 for a fresh
 * list from initViews and pull-down, 10117 for the next page, 10115 and 10118 for an add tap and a
 * row tap, and 10119 to 10122 from the header. Results come back through the HomeFriendView
 * callbacks. showWishFriends replaces the list, appendWishFriends adds a page and markFriendAdded
 * flips one row. onRefreshComplete, hideLoading and setLoading reset the tap gate and the refresh
 * layout. The friends list, canAddFriend, addFriendButton and hasMore are the state these
 * callbacks share with row binding.
 */
package com.daldevel.f4c.view.homewish;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.luck.picture.lib.permissions.RxPermissions;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.CoinBean;
import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.base.HeaderAndFooterAdapter;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.imagewatch.ImageWatchHelper;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MatchFriendFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, HomeFriendView {
    private CustomRecyclerView recyclerView;
    /**
     * Holds the same bean objects as the rows passed to the adapter. It is replaced by
     * showWishFriends and extended by appendWishFriends, so that markFriendAdded can find a row's
     * bean by its index.
     */
    private List<NewWishFriends.DataBean> friends;
    private BGARefreshLayout refreshLayout;
    /**
     * Null until the first showWishFriends builds it. appendWishFriends drops pages while it is
     * null.
     */
    private HeaderAndFooterAdapter adapter;
    /**
     * Cleared when an add button or a row is tapped. It is set again in onRefreshComplete. It is
     * read only when a row is bound.
     */
    private boolean canAddFriend = true;
    /**
     * Set by setLoading and returned on the next load-more gesture. It starts true, so the first
     * gesture is allowed.
     */
    private boolean hasMore = true;
    private ImageView backToTopButton;
    /**
     * Set in onActivityCreated, and only when the host activity implements ImageWatchCallback.
     */
    private ImageWatchHelper imageWatchHelper;
    private ImageView messageRedDot;
    private ImageView signRedDot;
    /**
     * Holds the add button last tapped, else that of the row most recently bound with is_friend 0.
     * It stays null while no such row has been bound.
     */
    private Button addFriendButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_friend;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        backToTopButton = (ImageView) view.findViewById(R.id.img_up);
        messageRedDot = (ImageView) view.findViewById(R.id.img_red);
        friends = new ArrayList<>();
        setupRefreshLayout();

        // Set to null so that the next showWishFriends builds a new adapter and header.
        adapter = null;
        // Asks for the first page with the same code the pull-down refresh uses.
        notifyInteraction(10116);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast requires the list to use a LinearLayoutManager.
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // When scrolling stops, the back-to-top arrow shows unless the first row is in
                // view. It hides while the user drags.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisiblePosition == 0) {
                        backToTopButton.setVisibility(View.GONE);
                    } else {
                        backToTopButton.setVisibility(View.VISIBLE);
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    backToTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports dy 0 after a layout pass that did not scroll, such as one
                // caused by a data change, so the arrow is hidden then too.
                if (dy == 0) {
                    backToTopButton.setVisibility(View.GONE);
                }
            }
        });
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        messageRedDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WechatCodeActivity.class);
                startActivity(intent);
            }
        });
    }


    private void setupRefreshLayout() {
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        // The pull-down states show no text; only the load-more footer has a label.
        refreshViewHolder.setRefreshingText("");
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshLayout.setIsShowLoadingMoreView(true);
        refreshViewHolder.setLoadingMoreText("加载更多.....");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    protected boolean isReadyToLoad() {
        // Returns false; the first request is sent directly from initViews.
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is read from the host activity once it is created. If the activity does not
        // implement the callback, the helper stays null.
        if (getActivity() instanceof ImageWatchHelper.ImageWatchCallback) {
            imageWatchHelper = ((ImageWatchHelper.ImageWatchCallback) getActivity()).iwHelper();
        }
    }

    @Override
    public void showWishFriends(List<NewWishFriends.DataBean> wishFriends) {
        // friends is replaced by the new list. Only the first call builds the adapter and header;
        // later calls hand the adapter the new list.
        friends.clear();
        friends.addAll(wishFriends);
        // 添加心愿好友数据
        if (adapter == null) {
            // 实例化自己的adapter,实现自己想要的效果
            AdapterForRecyclerView<NewWishFriends.DataBean> friendsAdapter =
                    new AdapterForRecyclerView<NewWishFriends.DataBean>(getActivity(), wishFriends, R.layout.item_friends) {
                        // Runs each time a row is shown or refreshed. position is the row's index
                        // in the data list, and the same index is sent with the add and row taps;
                        // markFriendAdded uses such an index into friends.
                        @Override
                        public void convert(ViewHolderForRecyclerView holder, final NewWishFriends.DataBean data, final int position) {
                            final ImageView imgHead = (ImageView) holder.getView(R.id.img_user_head);
                            ImageUtils.loadImageNoCache(MatchFriendFragment.this.getActivity(), R.drawable.ic_head, data.getAvatar(), imgHead);
                            // The image viewer gets a one-item set: the avatar view at key 0 and
                            // its URI. The URI is added, and the tap listener attached, only when
                            // the avatar URL is not empty.
                            final SparseArray<ImageView> views = new SparseArray<>();
                            final List<Uri> uris = new ArrayList<>();
                            views.put(0, imgHead);
                            if (!StringUtils.isEmpty(data.getAvatar())) {
                                uris.add(Uri.parse(data.getAvatar()));
                                imgHead.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        imageWatchHelper.show(imgHead, views, uris);
                                    }
                                });
                            }

                            holder.setText(R.id.tv_user_name, data.getUsername());
                            holder.setText(R.id.tv_user_introduction, data.getDesc());
                            holder.setText(R.id.tv_user_score, "信用：" + data.getCredit());
                            // is_friend 1 shows a grey label and sets no listener here. is_friend
                            // 0 shows the blue add button and wires it. Any other value changes
                            // neither.
                            if (data.getIs_friend() == 1) {
                                holder.setText(R.id.add_friends, "已添加").setBackgroundRes(R.id.add_friends, R.drawable.shape_bg_bbbbbb).setTextColorRes(R.id.add_friends, R.color.text_color_FFFFFF);

                            } else if (data.getIs_friend() == 0) {
                                holder.setText(R.id.add_friends, "加好友").setBackgroundRes(R.id.add_friends, R.drawable.selector_blue_bg).setTextColorRes(R.id.add_friends, R.color.text_color_FFFFFF);
                                // Recorded at bind time so that a row tap, which has no button of
                                // its own, can disable an add button while its request runs.
                                addFriendButton = (Button) holder.getView(R.id.add_friends);
                                holder.getView(R.id.add_friends).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Disabling the tapped button before the request stops
                                        // repeated sends. Both the button and the flag are
                                        // restored in onRefreshComplete.
                                        addFriendButton = (Button) view;
                                        addFriendButton.setEnabled(false);
                                        canAddFriend = false;
                                        // A statistics report with code 13 goes out alongside the
                                        // add request.
                                        ApiClient.getInstance().reportStatistics(13, "");
                                        // The last argument, data.getIs_friend() != 1, is read
                                        // from the bean at tap time, not at bind time.
                                        notifyInteraction(10115, data.getRc_id(), data.getRc_token(), data.getFriend_from(), position, data.getUsername(), data.getIs_friend() != 1);
                                    }
                                });
                            }


                            // The row listener is attached only when the row is bound while taps
                            // are allowed. Restoring the flag later does not rebind rows, so a row
                            // gets the listener only on a later bind.
                            if (canAddFriend) {
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(ViewHolder holder, ViewGroup parent, View view, int position) {
                                        // no add button exists when every listed user is already a friend
                                        if (addFriendButton != null) {
                                            addFriendButton.setEnabled(false);
                                        }
                                        canAddFriend = false;
                                        // Sends the same fields as the add tap, but with code
                                        // 10118, and then broadcasts update_conversations.
                                        notifyInteraction(10118, data.getRc_id(), data.getRc_token(), data.getFriend_from(), position, data.getUsername(), data.getIs_friend() != 1);

                                        BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");

                                    }
                                });
                            }
                        }
                    };
            // The header is added to the inner adapter before the adapter's header-and-footer
            // wrapper is taken and given to the list.
            addHeaderView(friendsAdapter);
            adapter = friendsAdapter.getHeaderAndFooterAdapter();
            recyclerView.setAdapter(adapter);
            // Its callback writes to signRedDot, which is assigned in addHeaderView, so
            // this call must come after the header is built.
            refreshSignRedDot();
            adapter.notifyDataSetChanged();
        } else {
            ((AdapterForRecyclerView<NewWishFriends.DataBean>) adapter.getInnerAdapter()).setData(wishFriends);
            // Later lists go to the existing inner adapter through setData. The header and its
            // listeners stay as they were built the first time.
            adapter.notifyDataSetChanged();
        }

    }


    private void addHeaderView(AdapterForRecyclerView<NewWishFriends.DataBean> friendsAdapter) {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_wish_header, null);
        signRedDot = (ImageView) headView.findViewById(R.id.tv_sign_red);
        headView.findViewById(R.id.re_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyInteraction(10119);
            }
        });

        headView.findViewById(R.id.re_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyInteraction(10120);
            }
        });

        headView.findViewById(R.id.re_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks for the three contact and SMS permissions on each tap. A true result sends
                // 10121, and a false one shows a toast.
                new RxPermissions(getActivity())
                        .request(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS)
                        .subscribe(new Observer<Boolean>() {

                            // Subscription, errors and completion are ignored; only the granted
                            // value is acted on.
                            @Override
                            public void onSubscribe(Disposable d) {

                            }


                            @Override
                            public void onNext(Boolean value) {
                                handlePermission(value);
                            }

                            private void handlePermission(Boolean value) {
                                if (value) {
                                    notifyInteraction(10121);
                                } else {
                                    UiUtil.showToast("请授权相关权限");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

        headView.findViewById(R.id.re_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyInteraction(10122);
            }
        });

        friendsAdapter.addHeaderView(headView);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        notifyInteraction(10116);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        notifyInteraction(10117);
        // hasMore comes from the last setLoading call, so code 10117 is sent even when hasMore is
        // false. The return value only tells BGARefreshLayout whether to enter its load-more
        // state.
        return hasMore;
    }

    @Override
    public void showSignDialog(boolean value, int continueSignDays, int signCoin) {
        if (value) {
            // value true stores isSign as false, and false stores true. The red dot is then
            // refreshed from fetchTaskCoins rather than from this flag.
            SharePrefs.put(getActivity(), "isSign", false);
        } else {
            SharePrefs.put(getActivity(), "isSign", true);
        }
        refreshSignRedDot();

        // Shown with the activity's fragment manager rather than the child one, at 0.9 of the
        // screen width.
        new TDialog.TDialogBuilder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_sign)
                .setScreenWidthAspect(getActivity(), 0.9f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder holder) {
                        // value picks one of two day labels, and both include continueSignDays.
                        String signText = value ? "已签到" + continueSignDays + "天" : "签到第" + continueSignDays + "天";
                        holder.setText(R.id.tv_day, signText);
                        SpanTextBuilder.create("").setText("获得：").setText(String.valueOf(signCoin)).setForegroundColor(getActivity().getResources().getColor(R.color.text_color_C57D00)).setRelativeSize(1.5f).setText("D币").into((TextView) holder.getView(R.id.tv_coin));
                        // For a day d from 1 to 6, this rings days one through d and fills the
                        // connectors two_view through d. For 3, that means rings on one, two and
                        // three, and lines on two_view and three_view. Any other value leaves the
                        // track unmarked.
                        switch (continueSignDays) {
                            case 1:
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 2:

                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 3:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 4:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 5:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.five_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.five_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 6:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.five_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.six_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.five_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.six_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                        }
                    }
                })
                .addOnClickListener(R.id.tv_sure)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder holder, View view1, TDialog dialog) {
                        // tv_sure is the only registered click, and it closes the dialog.
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    public void refreshSignRedDot() {
        // 请求任务中心的
        ApiClient.getInstance().fetchTaskCoins(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                updateSignRedDot((CoinBean) result);
            }

            public void updateSignRedDot(CoinBean coinBean) {
                // Only a response with code 0 and at least one entry changes the dot. A num of 1
                // on the first entry hides it, and any other value shows it. INVISIBLE keeps its
                // space in the header.
                if (coinBean.getCode() == 0) {
                    List<CoinBean.DataBean> data = coinBean.getData();
                    if (data != null && data.size() > 0) {
                        int taskId = data.get(0).getNum();
                        //是否签到
                        if (taskId == 1) {
                            signRedDot.setVisibility(View.INVISIBLE);
                        } else {
                            signRedDot.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });


    }

    @Override
    public void onRefreshComplete() {
        // The flag is restored even when no add button has been bound, as when every listed user
        // is already a friend.
        if (addFriendButton != null) {
            addFriendButton.setEnabled(true);
        }
        canAddFriend = true;
    }

    @Override
    public void markFriendAdded(int position) {
        // The check guards only against an empty list; position must still be below
        // friends.size(). friends holds the same bean objects that were passed in wishFriends, so
        // refreshItem redraws the row from the updated bean.
        if (friends != null && friends.size() > 0) {
            friends.get(position).setIs_friend(1);
            ((AdapterForRecyclerView) adapter.getInnerAdapter()).refreshItem(position);
        }

    }

    @Override
    public void appendWishFriends(List<NewWishFriends.DataBean> wishFriends) {
        // A page that arrives before the first showWishFriends is dropped.
        if (adapter != null) {
            ((AdapterForRecyclerView) adapter.getInnerAdapter()).addData(wishFriends);
            if (friends != null) {
                // Appending to friends as well keeps its indexes in line with the adapter's rows
                // for markFriendAdded.
                friends.addAll(friends.size(), wishFriends);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            // Ends the pull-down animation; the load-more footer is ended separately by
            // setLoading.
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void setLoading(boolean loadingmore) {
        if (refreshLayout != null) {
            // Ends the load-more footer and keeps the flag for the next gesture. With no refresh
            // layout, the flag is not updated either.
            refreshLayout.endLoadingMore();
            hasMore = loadingmore;
        }

    }
}
