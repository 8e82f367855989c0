/*
 * Shows a pull-to-refresh list of uploaded videos, topped by a header with sign-in, invite,
 * contacts and coin entries. Data comes in through the HomeVideoView callbacks: showVideos
 * replaces the list and builds the adapter and header on its first call, appendVideos adds a page,
 * and onRefreshComplete and setLoading stop the refresh layout's spinners. Taps, refresh and
 * load-more requests are not handled here; they are passed on as numeric codes through
 * notifyInteraction. The header's red dot is set from a coin-task fetch, which runs once the
 * header exists and again after each sign dialog. An up button appears when scrolling stops away
 * from the top.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.luck.picture.lib.permissions.RxPermissions;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.CoinBean;
import com.daldevel.f4c.processor.bean.HomeVideoBean;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.base.HeaderAndFooterAdapter;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.imagewatch.ImageWatchHelper;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NewUploadFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, HomeVideoView {

    private CustomRecyclerView recyclerView;
    private HeaderAndFooterAdapter adapter;
    private BGARefreshLayout refreshLayout;
    private ImageWatchHelper imageWatchHelper;
    /**
     * Returned to the refresh layout on each load-more request and updated by setLoading. It
     * starts true so the first load-more goes through.
     */
    private boolean hasMore = true;
    /**
     * Null until addWishHeader runs during the first showVideos, which is why refreshSignRedDot
     * checks it before use.
     */
    private ImageView signRedDot;
    private ImageView upButton;
    private ImageView redButton;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_upload;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        upButton = (ImageView) view.findViewById(R.id.img_up);
        redButton = (ImageView) view.findViewById(R.id.img_red);
        // Sets up the refresh layout: the delegate and the header view
        // holder. It must follow the lookup of refreshLayout.
        setupRefreshLayout();
        // Clearing the adapter makes the next showVideos build a new adapter and header and attach
        // them to this recyclerView. A leftover adapter would only get new data, and the freshly
        // found recyclerView would have no adapter.
        adapter = null;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast requires the list to use a LinearLayoutManager or a subclass of it. The
                // position is read before the state is checked, but only the idle branch uses it.
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The up button shows only when scrolling settles away from the top. Settling with
                // row 5 first makes it visible, settling on row 0 hides it, and any drag hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (position == 0) {
                        upButton.setVisibility(View.GONE);
                    } else {
                        upButton.setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    upButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also calls onScrolled with dy of 0, for example after a layout
                // pass, so the up button is hidden whenever the list did not actually move
                // vertically.
                if (dy == 0) {
                    upButton.setVisibility(View.GONE);
                }
            }
        });
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back to the top of the list
                recyclerView.smoothScrollToPosition(0);
            }
        });
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WechatCodeActivity.class));
            }
        });
        // Asks for the first page with code 670, the same code a pull-to-refresh sends.
        notifyInteraction(670);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a host activity that implements ImageWatchCallback supplies the helper. The avatar
        // and cover tap handlers in showVideos call it directly, so they depend on this.
        if (getActivity() instanceof ImageWatchHelper.ImageWatchCallback) {
            imageWatchHelper = ((ImageWatchHelper.ImageWatchCallback) getActivity()).iwHelper();
        }
    }

    private void setupRefreshLayout() {
        refreshLayout.setDelegate(this);
        // Every pull-down text is set to empty, so the refresh header shows no label in any state.
        // Only loading more shows text.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getActivity(), true);
        refreshViewHolder.setRefreshingText("");
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshLayout.setIsShowLoadingMoreView(true);
        refreshViewHolder.setLoadingMoreText("加载更多.....");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    protected boolean isReadyToLoad() {
        // Always returns false. The first load is requested by initViews itself, with code 670.
        return false;
    }

    /**
     * The first call builds the adapter and wraps it with the header; later calls hand it the new list.
     */
    @Override
    public void showVideos(List<HomeVideoBean.DataBean> dataBeanList) {
        // The adapter doubles as the first-call flag: null means no header and no adapter are
        // attached yet.
        if (adapter == null) {
            AdapterForRecyclerView<HomeVideoBean.DataBean> myAdapter = new AdapterForRecyclerView<HomeVideoBean.DataBean>(getActivity(), dataBeanList, R.layout.item_new_upload) {
                @Override
                public void convert(ViewHolderForRecyclerView holder, HomeVideoBean.DataBean data, int position) {
                    ImageView headView = (ImageView) holder.getView(R.id.img_head);
                    ImageUtils.loadImageNoCache(getActivity(), R.drawable.ic_head, data.getAvatar(),headView );
                    // Each bind builds a fresh one-entry map and URI list, pairing index 0 with
                    // this row's head view for the image viewer. A tap listener is attached only
                    // when the avatar URL is non-empty.
                    SparseArray<ImageView> toWatchViews = new SparseArray<>();
                    List<Uri> uriList = new ArrayList<>();
                    toWatchViews.put(0, headView);
                    if (!StringUtils.isEmpty(data.getAvatar())) {
                        uriList.add(Uri.parse(data.getAvatar()));
                        headView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageWatchHelper.show(headView, toWatchViews, uriList);
                            }
                        });
                    }
                    holder.setText(R.id.tv_name, data.getUsername());
                    // The video name is wrapped in '#', so "Cat" is shown as "#Cat#".
                    holder.setText(R.id.tv_video_name, "#" + data.getVideo_name() + "#");

                    ImageView videoView = (ImageView) holder.getView(R.id.img_video);
                    ImageUtils.loadImage(getActivity(), R.drawable.img_error, data.getCover_url(),videoView );
                    SparseArray<ImageView> toWatchViews2 = new SparseArray<>();
                    List<Uri> uriList2 = new ArrayList<>();
                    toWatchViews2.put(0, videoView);
                    if (!StringUtils.isEmpty(data.getCover_url())) {
                        uriList2.add(Uri.parse(data.getCover_url()));
                        videoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageWatchHelper.show(videoView, toWatchViews2, uriList2);
                            }
                        });
                    }
                    holder.setText(R.id.tv_from, "此资源来自" + data.getUsername());
                    holder.getView(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Report forwards the video id and rc id under code 664.
                            notifyInteraction(664, data.getVideo_id(), data.getRc_id());
                        }
                    });
                    holder.getView(R.id.tv_want).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Want forwards, under code 665 and in this order: rc id, video name,
                            // an empty string, two zeros and the video id. The receiver depends on
                            // this order.
                            notifyInteraction(665, data.getRc_id(), data.getVideo_name(), "", 0, 0,data.getVideo_id());
                        }
                    });
                }
            };

            // addWishHeader also fills in signRedDot, so it must run before refreshSignRedDot if
            // the dot is to be updated.
            addWishHeader(myAdapter);
            adapter = myAdapter.getHeaderAndFooterAdapter();
            recyclerView.setAdapter(adapter);
            refreshSignRedDot();
            adapter.notifyDataSetChanged();
        } else {
            ((AdapterForRecyclerView<HomeVideoBean.DataBean>) adapter.getInnerAdapter()).setData(dataBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendVideos(List<HomeVideoBean.DataBean> dataBeanList) {
        // Pages that arrive before the first showVideos are dropped, since there is no adapter to
        // add them to.
        if (adapter != null) {
            (((AdapterForRecyclerView<HomeVideoBean.DataBean>) adapter.getInnerAdapter())).addData(dataBeanList);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Callbacks can arrive before initViews has found the layout, hence the null check.
        if (refreshLayout != null) {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void setLoading(boolean result) {
        // The result becomes hasMore only when the layout exists. For example, setLoading(false)
        // makes the next load-more request return false.
        if (refreshLayout != null) {
            refreshLayout.endLoadingMore();
            this.hasMore = result;
        }
    }

    @Override
    public void showSignDialog(boolean isSigned, int signDay, int coinNum) {
        // Stores the inverse of isSigned under "isSign": true is stored as false, and false as
        // true.
        if (isSigned) {
            SharePrefs.put(getActivity(), "isSign", false);
        } else {
            SharePrefs.put(getActivity(), "isSign", true);
        }
        refreshSignRedDot();
        // The dialog is centred, 90% of the screen wide, and closed through tv_sure.
        TDialog dialog = new TDialog.TDialogBuilder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_sign)
                .setScreenWidthAspect(getActivity(), 0.9f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // With signDay 3, a signed user sees "已签到3天" and an unsigned one sees
                        // "签到第3天".
                        viewHolder.setText(R.id.tv_day, isSigned ? ("已签到" + signDay + "天") : ("签到第" + signDay + "天"));

                        // coinNum sits between the plain "获得：" and "D币" pieces, with the colour
                        // and 1.5 size calls placed right after it.
                        SpanTextBuilder.create("")
                                .setText("获得：")
                                .setText(String.valueOf(coinNum))
                                .setForegroundColor(getActivity().getResources().getColor(R.color.text_color_C57D00))
                                .setRelativeSize(1.5f)
                                .setText("D币")
                                .into((TextView) viewHolder.getView(R.id.tv_coin));
                        // mark every day up to the signed day
                        switch (signDay) {
                            case 1:
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 2:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 3:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 4:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 5:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.five_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.five_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 6:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.five_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.six_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.five_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.six_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                        }
                    }
                })
                .addOnClickListener(R.id.tv_sure)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder bindViewHolder, View v, TDialog tDialog) {
                        // tv_sure is the only view registered for clicks, so any click that
                        // reaches here closes the dialog.
                        tDialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public void refreshSignRedDot() {
        // A failed fetch is ignored and the dot keeps its current state.
        ApiClient.getInstance().fetchTaskCoins(new ApiCallback<CoinBean>() {
            @Override
            public void onSuccess(CoinBean response) {
                handleCoins(response);
            }

            @Override
            public void onError(String error) {
            }

            public void handleCoins(CoinBean result) {
                // Only the first entry of a successful response is used. A num of 1 hides the dot
                // and keeps its space (INVISIBLE); any other value shows it.
                if (result.getCode() == 0 && result.getData() != null && result.getData().size() > 0) {
                    CoinBean.DataBean dataBean = result.getData().get(0);
                    if (signRedDot != null) {
                        if (dataBean.getNum() == 1) {
                            signRedDot.setVisibility(View.INVISIBLE);
                        } else {
                            signRedDot.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void addWishHeader(AdapterForRecyclerView<HomeVideoBean.DataBean> adapter) {
        // Inflated without a parent; the adapter attaches it as a header row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_wish_header, null);
        signRedDot = (ImageView) headerView.findViewById(R.id.tv_sign_red);
        headerView.findViewById(R.id.re_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(666);
            }
        });

        headerView.findViewById(R.id.re_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(667);

            }
        });

        headerView.findViewById(R.id.re_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RxPermissions emits one combined value here, true only when all three
                // permissions are granted. Only in that case is code 668 sent; otherwise a toast
                // asks for the permissions.
                RxPermissions permissions = new RxPermissions(getActivity());
                permissions.request(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermission(aBoolean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handlePermission(Boolean permission) {
                        if (permission) {
                            notifyInteraction(668);
                        } else {
                            UiUtil.showToast("请授权相关权限");
                        }
                    }
                });

            }
        });
        headerView.findViewById(R.id.re_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(669);
            }
        });
        // The header goes on the inner adapter before showVideos wraps it with
        // getHeaderAndFooterAdapter.
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout1) {
        // Pull-to-refresh reloads with code 670, the same code as the initial request in
        // initViews.
        notifyInteraction(670);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout1) {
        // Code 671 is sent every time. The return value tells the layout whether loading more is
        // under way, and false, set through setLoading, means nothing more is loaded.
        notifyInteraction(671);
        return hasMore;
    }

}
