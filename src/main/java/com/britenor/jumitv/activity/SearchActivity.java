/*
 * Runs a search screen driven by on-screen letter and digit keys. Each key press appends to
 * inputStr, and getFirstKeyTitleList filters the app-wide KApplication.keyTitleBeanList by prefix
 * to show clickable title rows. Picking a row or one of four hot-query buttons sets searchStr and
 * calls newSearch, which resets paging before searchKeyCourse asks the server for a page. The
 * callback hands the rooms to initRoomData, which lays them out as a three-column grid. Two scroll
 * views swap visibility between the suggestion list and the results. Reaching the bottom of the
 * results requests the next page, and clicking a room opens a detail screen chosen by its objType.
 */
package com.britenor.jumitv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.FirstKeyTitleBean;
import com.britenor.jumitv.model.HotQueryBean;
import com.britenor.jumitv.model.RoomBean;
import com.britenor.jumitv.model.SearchBean;
import com.britenor.jumitv.mywidget.MyButtonView;
import com.britenor.jumitv.mywidget.SmartScrollView;
import com.britenor.jumitv.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends KBaseActivity implements View.OnClickListener {

    /**
     * Echoes inputStr while typing; hot buttons 1 to 3 also write their searchStr into it.
     */
    private TextView txtvInput;
    private MyButtonView txtvHot0;
    private MyButtonView txtvHot1;
    private MyButtonView txtvHot2;
    private MyButtonView txtvHot3;
    private ScrollView scrollvFirstKeyTitle;
    private SmartScrollView srcollvContent;
    private FrameLayout layoutFirstKeyTitle;
    private FrameLayout layoutContent;
    private DisplayImageOptions options;
    /**
     * The keys typed so far, matched as a prefix against each title's firstKey; starts empty and
     * is never set to null here.
     */
    private String inputStr = "";
    /**
     * The query actually sent to the server, taken from a hot button's text or a chosen title row;
     * Reset clears it.
     */
    private String searchStr = "";
    /**
     * 1-based page number of the next request: newSearch sets it to 1, scroll-to-bottom increments
     * it, and a failed request past page 1 decrements it.
     */
    private int currPageIndex = 1;
    /**
     * Turns false once a page comes back empty, which stops scroll-to-bottom from asking for more
     * until newSearch sets it true again.
     */
    private boolean isHaveData = true;
    /**
     * Every room shown so far across all pages; its last element's start time is the cursor sent
     * with the next page request.
     */
    private List<RoomBean> listRoom = new ArrayList<RoomBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        mPageName = "SearchActivity";

        // Every image shows the same placeholder while loading, for an empty URI and on failure;
        // images are cached on disk only and drawn with corners rounded by 20 px.
        DisplayImageOptions.Builder optionsHeadB = new DisplayImageOptions.Builder();
        optionsHeadB.showImageOnLoading(R.drawable.roomitem_videopage);
        optionsHeadB.showImageForEmptyUri(R.drawable.roomitem_videopage);
        optionsHeadB.showImageOnFail(R.drawable.roomitem_videopage);
        optionsHeadB.cacheInMemory(false);
        optionsHeadB.cacheOnDisk(true);
        optionsHeadB.considerExifParams(false);
        optionsHeadB.displayer(new RoundedBitmapDisplayer(20));
        // On compress channels, images are decoded with power-of-two subsampling to cut memory.
        if (isCompressChannel())
            optionsHeadB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        // RGB_565 stores two bytes per pixel instead of four, at the cost of alpha.
        optionsHeadB.bitmapConfig(Bitmap.Config.RGB_565);
        options = optionsHeadB.build();
        // initView must run before getHotKey, because the hot-query callback writes into the
        // txtvHot fields that initView assigns.
        initView();
        getHotKey();
    }

    @Override
    protected void initView() {
        txtvInput = (TextView) findViewById(R.id.txtvInput);
        // All 26 letter keys, the ten digit keys, Delete and Reset share this activity's onClick,
        // which tells them apart by view id.
        findViewById(R.id.txtvBtnA).setOnClickListener(this);
        findViewById(R.id.txtvBtnB).setOnClickListener(this);
        findViewById(R.id.txtvBtnC).setOnClickListener(this);
        findViewById(R.id.txtvBtnD).setOnClickListener(this);
        findViewById(R.id.txtvBtnE).setOnClickListener(this);
        findViewById(R.id.txtvBtnF).setOnClickListener(this);
        findViewById(R.id.txtvBtnG).setOnClickListener(this);
        findViewById(R.id.txtvBtnH).setOnClickListener(this);
        findViewById(R.id.txtvBtnI).setOnClickListener(this);
        findViewById(R.id.txtvBtnJ).setOnClickListener(this);
        findViewById(R.id.txtvBtnK).setOnClickListener(this);
        findViewById(R.id.txtvBtnL).setOnClickListener(this);
        findViewById(R.id.txtvBtnM).setOnClickListener(this);
        findViewById(R.id.txtvBtnN).setOnClickListener(this);
        findViewById(R.id.txtvBtnO).setOnClickListener(this);
        findViewById(R.id.txtvBtnP).setOnClickListener(this);
        findViewById(R.id.txtvBtnQ).setOnClickListener(this);
        findViewById(R.id.txtvBtnR).setOnClickListener(this);
        findViewById(R.id.txtvBtnS).setOnClickListener(this);
        findViewById(R.id.txtvBtnT).setOnClickListener(this);
        findViewById(R.id.txtvBtnU).setOnClickListener(this);
        findViewById(R.id.txtvBtnV).setOnClickListener(this);
        findViewById(R.id.txtvBtnW).setOnClickListener(this);
        findViewById(R.id.txtvBtnX).setOnClickListener(this);
        findViewById(R.id.txtvBtnY).setOnClickListener(this);
        findViewById(R.id.txtvBtnZ).setOnClickListener(this);
        findViewById(R.id.txtvBtn1).setOnClickListener(this);
        findViewById(R.id.txtvBtn2).setOnClickListener(this);
        findViewById(R.id.txtvBtn3).setOnClickListener(this);
        findViewById(R.id.txtvBtn4).setOnClickListener(this);
        findViewById(R.id.txtvBtn5).setOnClickListener(this);
        findViewById(R.id.txtvBtn6).setOnClickListener(this);
        findViewById(R.id.txtvBtn7).setOnClickListener(this);
        findViewById(R.id.txtvBtn8).setOnClickListener(this);
        findViewById(R.id.txtvBtn9).setOnClickListener(this);
        findViewById(R.id.txtvBtn0).setOnClickListener(this);
        findViewById(R.id.txtvBtnDel).setOnClickListener(this);
        findViewById(R.id.txtvBtnReset).setOnClickListener(this);

        scrollvFirstKeyTitle = (ScrollView) findViewById(R.id.scrollvFirstKeyTitle);
        layoutFirstKeyTitle = (FrameLayout) findViewById(R.id.layoutFirstKeyTitle);
        srcollvContent = (SmartScrollView) findViewById(R.id.srcollvContent);
        layoutContent = (FrameLayout) findViewById(R.id.layoutContent);
        // 滚动底部监听
        srcollvContent.registerOnScrollViewScrollToBottom(new SmartScrollView.OnScrollBottomListener() {

            @Override
            public void scrollToBottom() {
                // Loads more only while the last page was non-empty; the start time of the last
                // room shown is the cursor, so the next page continues after it.
                if (isHaveData) {
                    // The page is counted up before the request goes out; searchKeyCourse's
                    // failure handler steps it back so the same page is retried on the next
                    // scroll.
                    currPageIndex++;
                    searchKeyCourse(listRoom.get(listRoom.size() - 1).getStartTime());
                }
            }
        });
        // The hot-query buttons start with their layouts in whatever state the XML gives;
        // getHotKey shows those that receive a query.
        txtvHot0 = (MyButtonView) findViewById(R.id.txtvHot0);
        txtvHot0.setOnClickListener(this);
        txtvHot1 = (MyButtonView) findViewById(R.id.txtvHot1);
        txtvHot1.setOnClickListener(this);
        txtvHot2 = (MyButtonView) findViewById(R.id.txtvHot2);
        txtvHot2.setOnClickListener(this);
        txtvHot3 = (MyButtonView) findViewById(R.id.txtvHot3);
        txtvHot3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fixed-id views are matched here; dynamically inflated room tiles and suggestion rows
        // have no case of their own and reach the default branch, which reads their tag.
        switch (v.getId()) {
            // Unlike the other three hot buttons, this case leaves txtvInput unchanged.
            case R.id.txtvHot0:
                this.searchStr = this.txtvHot0.getText().toString();
                newSearch();
                // The panels are swapped right after the asynchronous request is sent, so the
                // results grid is visible, and empty, until the callback fills it.
                scrollvFirstKeyTitle.setVisibility(View.GONE);
                srcollvContent.setVisibility(View.VISIBLE);
                break;
            case R.id.txtvHot1:
                this.searchStr = this.txtvHot1.getText().toString();
                this.txtvInput.setText(this.searchStr);
                newSearch();
                scrollvFirstKeyTitle.setVisibility(View.GONE);
                srcollvContent.setVisibility(View.VISIBLE);
                break;
            case R.id.txtvHot2:
                this.searchStr = this.txtvHot2.getText().toString();
                this.txtvInput.setText(this.searchStr);
                newSearch();
                scrollvFirstKeyTitle.setVisibility(View.GONE);
                srcollvContent.setVisibility(View.VISIBLE);
                break;
            case R.id.txtvHot3:
                this.searchStr = this.txtvHot3.getText().toString();
                this.txtvInput.setText(this.searchStr);
                newSearch();
                scrollvFirstKeyTitle.setVisibility(View.GONE);
                srcollvContent.setVisibility(View.VISIBLE);
                txtvHot0.requestFocus();
                break;
            // Each key appends its character, echoes it, and rebuilds the suggestions; for
            // example, pressing A then B gives inputStr "AB" and lists titles whose firstKey
            // starts with "AB".
            case R.id.txtvBtnA:
                this.inputStr += "A";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnB:
                this.inputStr += "B";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnC:
                this.inputStr += "C";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnD:
                this.inputStr += "D";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnE:
                this.inputStr += "E";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnF:
                this.inputStr += "F";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnG:
                this.inputStr += "G";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnH:
                this.inputStr += "H";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnI:
                this.inputStr += "I";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnJ:
                this.inputStr += "J";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnK:
                this.inputStr += "K";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnL:
                this.inputStr += "L";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnM:
                this.inputStr += "M";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnN:
                this.inputStr += "N";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnO:
                this.inputStr += "O";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnP:
                this.inputStr += "P";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnQ:
                this.inputStr += "Q";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnR:
                this.inputStr += "R";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnS:
                this.inputStr += "S";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnT:
                this.inputStr += "T";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnU:
                this.inputStr += "U";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnV:
                this.inputStr += "V";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnW:
                this.inputStr += "W";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnX:
                this.inputStr += "X";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnY:
                this.inputStr += "Y";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnZ:
                this.inputStr += "Z";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn1:
                this.inputStr += "1";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn2:
                this.inputStr += "2";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn3:
                this.inputStr += "3";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn4:
                this.inputStr += "4";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn5:
                this.inputStr += "5";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn6:
                this.inputStr += "6";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn7:
                this.inputStr += "7";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn8:
                this.inputStr += "8";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn9:
                this.inputStr += "9";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtn0:
                this.inputStr += "0";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnDel:
                // On empty input, Delete leaves the string empty and still refreshes, which clears
                // the suggestion list.
                if (this.inputStr.length() > 0)
                    this.inputStr = this.inputStr.substring(0, this.inputStr.length() - 1);
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            case R.id.txtvBtnReset:
                // Both the typed prefix and the last query are cleared; with blank input
                // getFirstKeyTitleList shows an empty suggestion panel and hides the results grid.
                this.inputStr = "";
                this.searchStr = "";
                this.txtvInput.setText(this.inputStr);
                getFirstKeyTitleList();
                break;
            default:
                // goDetail
                if (v.getTag() instanceof RoomBean) {
                    goDetail((RoomBean) v.getTag());
                    return;
                }
                // Any other view reaching this branch is treated as a suggestion row whose tag was
                // set in getFirstKeyTitleList.
                FirstKeyTitleBean titleBean = (FirstKeyTitleBean) v.getTag();
                this.searchStr = titleBean.getTitle();
                newSearch();
                scrollvFirstKeyTitle.setVisibility(View.GONE);
                srcollvContent.setVisibility(View.VISIBLE);
                // The clicked row's panel has just become GONE, so focus is moved to the first hot
                // button.
                txtvHot0.requestFocus();
                break;
        }
    }

    @Override
    protected void doFinish() {
        finish();
    }

    @Override
    protected void showHideExitGround(boolean isShow) {
    }

    /**
     * Builds the extras for the detail screen: roomId is always sent, and the remaining keys
     * depend on objType. These key names must match what the target activities read.
     */
    private void goDetail(RoomBean room) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("roomId", room.getRoomID());
        Intent intent = null;
        // objType 1 opens the live screen with the room's liveStatus as isLiving; every other type
        // opens the recorded screen with roomVideoID.
        if (room.getObjType() == 1) {
            // zhibo
            mBundle.putInt("isLiving", room.getLiveStatus());
            intent = new Intent(this, ZhiboDetailActivity.class);
        } else {
            // lubo
            mBundle.putInt("roomVideoID", room.getRoomVideoID());
            intent = new Intent(this, LubodetailActivity.class);
        }
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @SuppressLint("InflateParams")
    private void getFirstKeyTitleList() {
        // Any change to the typed prefix switches back to the suggestion panel and hides the
        // no-data notice, whatever was showing before.
        scrollvFirstKeyTitle.setVisibility(View.VISIBLE);
        srcollvContent.setVisibility(View.GONE);
        findViewById(R.id.txtvNodata).setVisibility(View.GONE);
        layoutFirstKeyTitle.removeAllViews();
        // With nothing typed, the panel stays empty rather than listing every title.
        if (StringUtils.isBlank(inputStr)) {
            layoutFirstKeyTitle.removeAllViews();
            return;
        }
        List<FirstKeyTitleBean> firstKeyTitleBeanList = getThisFirstKeyTitle(inputStr);
        int top = 10;
        for (int i = 0, n = firstKeyTitleBeanList.size(); i < n; i++) {
            FirstKeyTitleBean itemData = firstKeyTitleBeanList.get(i);
            // Inflated without a parent, so the FrameLayout params below decide the size and
            // position.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_firstkeytitle, null);
            ((TextView) itemView.findViewById(R.id.txtTitle)).setText(itemData.getTitle());
            LayoutParams viewP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Rows are stacked by top margin inside the FrameLayout, 50 px apart after a 10 px
            // offset: row 0 at 10, row 1 at 60, row 2 at 110.
            viewP.setMargins(3, 50 * i + top, 3, 0);
            layoutFirstKeyTitle.addView(itemView, viewP);
            // The bean tag is what onClick's default branch reads to get the title to search for.
            itemView.setTag(itemData);
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Scans the shared title list in order and keeps each entry whose firstKey starts with the
     * prefix, case-sensitively. For example, "ZB" matches "ZBKC" but not "AZB". No match gives an
     * empty list.
     */
    private List<FirstKeyTitleBean> getThisFirstKeyTitle(String firstKey) {
        List<FirstKeyTitleBean> rBeans = new ArrayList<FirstKeyTitleBean>();
        int n = KApplication.keyTitleBeanList.size();
        for (int i = 0; i < n; i++) {
            FirstKeyTitleBean item = KApplication.keyTitleBeanList.get(i);
            if (item.getFirstKey().startsWith(firstKey)) {
                rBeans.add(item);
            }
        }
        return rBeans;
    }

    @SuppressLint("InflateParams")
    private void initRoomData(List<RoomBean> itemlist) {
        // Appends the page to listRoom, then places each new tile after the tiles already in
        // layoutContent, so later pages continue the same grid.
        this.listRoom.addAll(itemlist);
        Resources res = this.getResources();
        // count is the number of tiles already placed; tile i of this page takes grid slot i +
        // count.
        int count = layoutContent.getChildCount();
        int width = (int) (res.getDimension(R.dimen.px447));
        int height = (int) (res.getDimension(R.dimen.px294));
        int space = (int) (res.getDimension(R.dimen.px18));
        int marginLeft = 0;
        int marginTop = 0;
        for (int i = 0, n = itemlist.size(); i < n; i++) {
            View itemRoom = LayoutInflater.from(this).inflate(R.layout.item_room, null);
            LayoutParams rParams = new LayoutParams(width, height);
            // Slot k sits in column k % 3 and row k / 3, offset by tile size plus spacing. For
            // example, with 12 tiles present, new tile i = 1 is slot 13, column 1, row 4, so left
            // = width + space and top = 4 * (height + space).
            rParams.setMargins((width + space) * ((i + count) % 3) + marginLeft,
                    (height + space) * ((i + count) / 3) + marginTop, 0, 0);
            itemRoom.setLayoutParams(rParams);
            RoomBean room = itemlist.get(i);
            ImageView imgvPage = (ImageView) itemRoom.findViewById(R.id.imgvPage);
            // The placeholder is set as the background, so it shows behind the image while the
            // image loads.
            imgvPage.setBackgroundResource(R.drawable.roomitem_videopage);
            // objType 1 rooms use roomImg and a bracket-prefixed liveTitle; other rooms use
            // mainImage and their plain title.
            if (room.getObjType() == 1) {
                ImageLoader.getInstance().displayImage(room.getRoomImg(), imgvPage, options);
                // startSSIndex is the length of the bracketed prefix to style: "[专题]" is 4
                // characters, and "[已开课]" and "[未开始]" are 5. It must change with the prefix text.
                int startSSIndex = 5;
                String titleStr = "";
                if (isDianBoChannel()) {
                    startSSIndex = 4;// [专题]
                    titleStr = ("[专题]" + room.getLiveTitle());// 专题
                } else {
                    // Outside the dianbo channel, liveStatus 1 gets the started prefix and any
                    // other value gets the not-started prefix.
                    startSSIndex = 5;// [已开课]
                    titleStr = room.getLiveStatus() == 1 ? ("[已开课]" + room.getLiveTitle()) : ("[未开始]" + room
                            .getLiveTitle());// 已开课 / 未开始
                }
                SpannableString ss = new SpannableString(titleStr);
                // Only the prefix is styled and bolded: red when liveStatus is 1, amber otherwise.
                // This applies even to the topic prefix on the dianbo channel.
                if (room.getLiveStatus() == 1) {
                    ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 15, 0)),
                            0, startSSIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, startSSIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ForegroundColorSpan(Color.rgb(235, 182, 1)),
                            0, startSSIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, startSSIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ((TextView) itemRoom.findViewById(R.id.txtvTitle)).setText(ss);
            } else {
                ImageLoader.getInstance().displayImage(room.getMainImage(), imgvPage, options);
                ((TextView) itemRoom.findViewById(R.id.txtvTitle)).setText(room.getTitle());
            }
            ((TextView) itemRoom.findViewById(R.id.txtvLecname)).setText(room.getRoomOwnerName());
            // Tiles are freshly inflated, so the VIP tag keeps its layout default unless the room
            // is not free.
            if (!room.isFree()) {
                itemRoom.findViewById(R.id.txtvVipTag).setVisibility(View.VISIBLE);
            }

            // The RoomBean tag routes this tile's click to goDetail through onClick's default
            // branch.
            itemRoom.setTag(room);
            itemRoom.setOnClickListener(this);
            layoutContent.addView(itemRoom);
        }
    }

    @Override
    protected void onDestroy() {
        // Raises the base class's destroyed flag before the views are torn down.
        isDestoryed = true;
        // Removes every tile and drops the reference to the grid, then asks the VM for a
        // collection before the base class finishes destruction.
        if (layoutContent != null) {
            layoutContent.removeAllViews();
            layoutContent = null;
        }
        System.gc();
        super.onDestroy();
    }

    private void getHotKey() {
        // Without a logged-in user, an empty token is sent.
        String tokenStr = "";
        if (application.getUserBean() != null) {
            tokenStr = application.getUserBean().getToken();
        }
        appAction.hotQuery(SearchActivity.this, tokenStr, 24, 4, new ActionCallbackListener<HotQueryBean>() {

            @Override
            public void onSuccess(HotQueryBean data, String message) {
                // All four hot slots are hidden first, so a shorter list than last time leaves no
                // stale buttons visible.
                findViewById(R.id.layoutBtnHot0).setVisibility(View.GONE);
                findViewById(R.id.layoutBtnHot1).setVisibility(View.GONE);
                findViewById(R.id.layoutBtnHot2).setVisibility(View.GONE);
                findViewById(R.id.layoutBtnHot3).setVisibility(View.GONE);
                String hotKey;
                // One slot is shown per returned query, up to four; for example, two queries show
                // slots 0 and 1 while 2 and 3 stay hidden. Both text and tag get the query, but
                // onClick reads the text.
                if (data.getList().size() > 0) {
                    findViewById(R.id.layoutBtnHot0).setVisibility(View.VISIBLE);
                    hotKey = data.getList().get(0).getQuery();
                    txtvHot0.setText(hotKey);
                    txtvHot0.setTag(hotKey);
                }
                if (data.getList().size() > 1) {
                    findViewById(R.id.layoutBtnHot1).setVisibility(View.VISIBLE);
                    hotKey = data.getList().get(1).getQuery();
                    txtvHot1.setText(hotKey);
                    txtvHot1.setTag(hotKey);
                }
                if (data.getList().size() > 2) {
                    findViewById(R.id.layoutBtnHot2).setVisibility(View.VISIBLE);
                    hotKey = data.getList().get(2).getQuery();
                    txtvHot2.setText(hotKey);
                    txtvHot2.setTag(hotKey);
                }
                if (data.getList().size() > 3) {
                    findViewById(R.id.layoutBtnHot3).setVisibility(View.VISIBLE);
                    hotKey = data.getList().get(3).getQuery();
                    txtvHot3.setText(hotKey);
                    txtvHot3.setTag(hotKey);
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure, no hot buttons are shown and the server's message is toasted.
                findViewById(R.id.layoutBtnHot0).setVisibility(View.GONE);
                findViewById(R.id.layoutBtnHot1).setVisibility(View.GONE);
                findViewById(R.id.layoutBtnHot2).setVisibility(View.GONE);
                findViewById(R.id.layoutBtnHot3).setVisibility(View.GONE);
                showToast(message);
            }
        });
    }

    // a new search starts again from page 1 on an empty grid
    private void newSearch() {
        // Page index, the more-data flag, the grid and listRoom are all reset together so the
        // scroll listener and the grid layout start over.
        currPageIndex = 1;
        isHaveData = true;
        srcollvContent.scrollTo(0, 0); // else emptying the grid reads as a scroll to its bottom
        layoutContent.removeAllViews();
        listRoom.clear();
        // A start time of 0 means no cursor; searchKeyCourse sends it as an empty string.
        searchKeyCourse(0);
    }

    /**
     * Requests page currPageIndex of searchStr results in pages of 12, sending startTime as the
     * cursor, or an empty string when it is 0.
     */
    private void searchKeyCourse(long startTime) {
        // Without a logged-in user, this returns before showing a dialog or sending any request.
        if (application.getUserBean() == null)
            return;
        showProgressDialog(null);
        String tokenStr = "";
        if (application.getUserBean() != null) {
            tokenStr = application.getUserBean().getToken();
        }
        Map<String, String> value = new HashMap<String, String>();
        value.put("roomName", searchStr);
        // Each request, including later pages, reports the query under the SearchRoomName
        // analytics event.
        umengClick(this, "SearchRoomName", value);
        appAction.search(SearchActivity.this, tokenStr, searchStr, currPageIndex, 12,
                startTime == 0 ? "" : String.valueOf(startTime),
                new ActionCallbackListener<SearchBean>() {

                    @Override
                    public void onSuccess(SearchBean data, String message) {
                        dismissProgressDialog();
                        // An empty page ends paging by setting isHaveData false; on page 1 it
                        // shows the no-data notice and clears the grid, while on later pages the
                        // tiles already shown stay.
                        if (data.getList().size() <= 0) {
                            isHaveData = false;
                            if (currPageIndex == 1) {
                                findViewById(R.id.txtvNodata).setVisibility(View.VISIBLE);
                                layoutContent.removeAllViews();
                            } else
                                findViewById(R.id.txtvNodata).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.txtvNodata).setVisibility(View.GONE);
                            // A non-empty page is appended to the grid after the tiles already
                            // there.
                            initRoomData(data.getList());
                        }
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        dismissProgressDialog();
                        // The server's message is shown to the user; the progress dialog was
                        // dismissed just before.
                        showToast(message);
                        // the failed page is asked for again on the next scroll
                        if (currPageIndex > 1)
                            currPageIndex--;
                    }
                });
    }
}
