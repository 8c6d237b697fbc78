/*
 * Shows one community post passed in through the intent, with its author, Base64-encoded text,
 * image grid, like count and replies, and lets the user like it, follow its author and post
 * comments or replies. setData fills the header from the intent's ListBean and then loads replies
 * through startRequestReply, which pull-to-refresh, a tap on a reply preview and each successful
 * send also call. mPid is the shared reply target: "0" for a general comment, or a reply's pid
 * after a reply item is tapped, and startRequestUserReply sends it with the text. Like and follow
 * requests flip the flags on infoBean only after the server reports success, and then redraw the
 * matching views from that state. An emoji panel in a ViewPager swaps with the soft keyboard under
 * the input box.
 */
package com.zentenex.taojin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.CircleCommentAdapter;
import com.zentenex.taojin.adapter.CircleImageAdapter;
import com.zentenex.taojin.adapter.FaceCategroyAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.Emojicon;
import com.zentenex.taojin.model.InvitationAllReplyModel;
import com.zentenex.taojin.model.InvitationIndexModel;
import com.zentenex.taojin.model.InvitationIsAttentionModel;
import com.zentenex.taojin.model.InvitationIslikeModel;
import com.zentenex.taojin.model.UserReplyModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ListUtils;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.TimeUtils;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.utils.ViewUtil;
import com.zentenex.taojin.view.CircleImageTransformation;
import com.zentenex.taojin.view.NoScrollGridView;
import com.zentenex.taojin.view.NoScrollListview;
import com.zentenex.taojin.view.OnOperationListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleActivity extends BaseActivity{
    private static final String TAG= CircleActivity.class.getSimpleName();
    private LinearLayout mLinear;
    private PullToRefreshScrollView mListView;
    private ImageView mIcon;
    private TextView mName,mTime,mAttention,mContent;
    private NoScrollGridView mImgGrid;
    private CircleImageAdapter mImageAdapter;
    private TextView mReply;
    private LinearLayout mLikeLayout;
    private ImageView mLikeImg;
    private TextView mLike;
    private NoScrollListview mScrollList;
    private CircleCommentAdapter mAdapter;
    private View mOrder;
    private EditText mEdit;
    private ImageView mEenji;
    private TextView mSend;

    private RelativeLayout mRlFace;
    private ViewPager mPagerFaceCagetory;
    private List<String> mFaceData;//所有表情图标的地址数据
    private FaceCategroyAdapter adapter;
    /**
     * Created with no looper argument, so it posts to the thread that builds the activity; both
     * delayed tasks below touch views, so they run there.
     */
    private Handler mHandler=new Handler();
    /**
     * Reply target sent as "pid": "0" means a plain comment on the post, any other value is the
     * pid of the reply being answered. Reset to "0" in four places so the hint and the target stay
     * in step.
     */
    private String mPid="0";
    /**
     * The post being shown, read from the "circle_single" extra; its attention, like flag and like
     * count are updated in place after like and follow succeed.
     */
    private InvitationIndexModel.ResponseBean.DataBeanX.ListBean  infoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData reads views assigned in findViews and the adapters created in setListensers, so
        // both must already have run when it is called here.
        super.onCreate(savedInstanceState);
        setData();
    }
    /* 布局文件id*/
    @Override
    protected int setContentView() {
        return R.layout.activity_circle;
    }
    /*查找id*/
    @Override
    protected void findViews() {
        mLinear=(LinearLayout)findViewById(R.id.circle_linear1);
        mListView=(PullToRefreshScrollView)findViewById(R.id.circle_frag_list);
        mIcon=(ImageView)findViewById(R.id.circle_nameicon);
        mName=(TextView)findViewById(R.id.circle_name);
        mTime=(TextView)findViewById(R.id.circle_time);
        mAttention=(TextView)findViewById(R.id.circle_attention);
        mContent=(TextView)findViewById(R.id.circle_content);
        mImgGrid=(NoScrollGridView)findViewById(R.id.circle_imggrid);
        mReply=(TextView)findViewById(R.id.circle_reply);
        mLikeLayout=(LinearLayout)findViewById(R.id.circle_like_layout);
        mLikeImg=(ImageView)findViewById(R.id.circle_like_img);
        mLike=(TextView)findViewById(R.id.circle_like);
        mScrollList=(NoScrollListview)findViewById(R.id.circle_list);
        mOrder=findViewById(R.id.circle_frag_order);
        mEdit=(EditText)findViewById(R.id.circle_edit);
        mEenji=(ImageView)findViewById(R.id.circle_act_menji);
        mSend=(TextView)findViewById(R.id.circle_act_send);
        mRlFace=(RelativeLayout)findViewById(R.id.toolbox_layout_face);
        mPagerFaceCagetory=(ViewPager)findViewById(R.id.toolbox_pagers_face);


    }
    /*设置监听*/
    @Override
    protected void setListensers(){
        // Only a pull from the top is enabled, and a pull reloads the reply list rather than
        // paging it.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout endLabelsr=mListView.getLoadingLayoutProxy(false, true);
        endLabelsr.setPullLabel("加载更多");
        endLabelsr.setReleaseLabel("放开加载更多");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull only triggers a request when the post and its id are present; otherwise
                // the refresh indicator is left as it is.
                if(infoBean!=null&&infoBean.getData()!=null&& !StringUtils.isEmpty(infoBean.getData().getId())){
                    startRequestReply(infoBean.getData().getId());
                }
            }
        });
        mEenji.setOnClickListener(mListener);
        mEdit.setOnClickListener(mListener);
        mLinear.setOnClickListener(mListener);
        mSend.setOnClickListener(mListener);
        mLikeLayout.setOnClickListener(mListener);
        mAttention.setOnClickListener(mListener);


        // Adapters are created here, before setData fills mImageAdapter with the post's images.
        mImageAdapter=new CircleImageAdapter(this);
        mImgGrid.setAdapter(mImageAdapter);
        mAdapter=new CircleCommentAdapter(this);
        mScrollList.setAdapter(mAdapter);

        mImageAdapter.setOnItemImgNewClickListener(new CircleImageAdapter.OnItemImgNewClickListener() {
            @Override
            public void onNetWorkImage(int position, List<String> imageUrl) {
                // Opens the full-screen viewer at the tapped index with the whole URL list; the
                // list is cast to Serializable to fit into the extra.
                Intent intent=new Intent(CircleActivity.this,BigImageActivity.class);
                intent.putExtra("bitnew",1);
                intent.putExtra("image_pager_count",position);
                intent.putExtra("img_new_url", (Serializable) imageUrl);
                startActivity(intent);
            }
            @Override
            public void onNetNullImage() {
                // Clears any pending reply target and restores the general-comment hint.
                mPid="0";
                SpannableString hint=new SpannableString("快来发表你的评论吧！~");
                mEdit.setHint(hint);

            }
        });

        // An initial face adapter must exist before setData calls setFaceData, which calls refresh
        // on it.
        adapter=new FaceCategroyAdapter(getSupportFragmentManager());

        mAdapter.setOnReplyItemClickListener(new CircleCommentAdapter.OnReplyItemClickListener() {
            @Override
            public void onOneItenClick(String pid, String username) {
                // Stores the tapped reply's pid as the target, clears the box and shows the name
                // in the hint, e.g. username "lee" gives hint "回复：lee".
                mPid=pid;
                mEdit.setText("");
                SpannableString hint=new SpannableString("回复："+username);
                mEdit.setHint(hint);

            }
        });
        // A tap on a short reply preview opens this post's full replies.
        mAdapter.setOnItemClickStartListener(new CircleCommentAdapter.OnItemClickStartListener() {
            @Override
            public void onItemClick() {
                startRequestReply(infoBean.getData().getId());
            }
        });
    }

    //设置数据
    private void setData() {
        // Every header field below is filled only when the extra is present; the face data setup
        // after the if runs either way.
        infoBean=(InvitationIndexModel.ResponseBean.DataBeanX.ListBean)getIntent().getSerializableExtra("circle_single");
        if(infoBean!=null){
            InvitationIndexModel.ResponseBean.DataBeanX.ListBean.DataBean dataBean=infoBean.getData();
            // The avatar is loaded only for a non-empty URL, cropped by CircleImageTransformation,
            // with img_header shown while it loads.
            if(!StringUtils.isEmpty(dataBean.getImage())) {
                Picasso.with(mContext).load(dataBean.getImage())
                        .placeholder(R.mipmap.img_header)
                        .transform(new CircleImageTransformation())
                        .into(mIcon);
            }
            mName.setText(dataBean.getNickname());
            // add_time holds seconds; appending "000" turns it into milliseconds, e.g.
            // "1500000000" becomes 1500000000000, before formatting as month, day, hour and
            // minute.
            mTime.setText(TimeUtils.getTimeM_D_HM(Long.parseLong(dataBean.getAdd_time()+"000")));
            // The follow button is hidden on the user's own post; otherwise its text, color and
            // background show the attention flag, 0 meaning not yet followed.
            if(dataBean.getUid().equals(UserUtil.getUid(this))){
                mAttention.setVisibility(View.GONE);
            }else{
                mAttention.setVisibility(View.VISIBLE);
                if(infoBean.getAttention()==0){
                    mAttention.setText("关注");
                    mAttention.setTextColor(mContext.getResources().getColor(R.color.white));
                    mAttention.setBackgroundResource(R.drawable.bg_mine_yellow_shade);

                }else{
                    mAttention.setText("已关注");
                    mAttention.setTextColor(mContext.getResources().getColor(R.color.c_f0eff4));
                    mAttention.setBackgroundResource(R.drawable.bg_answer_gray_null);
                }
            }
            // Empty content hides the text view; otherwise the text is Base64 decoded without
            // padding and turned into a String with the platform's default charset.
            if(dataBean.getContent().length()==0){
                mContent.setVisibility(View.GONE);
            }else{
                mContent.setVisibility(View.VISIBLE);
                String s= new String(Base64.decode(dataBean.getContent(),Base64.NO_PADDING));
                mContent.setText(""+s);
            }
            // The image grid is shown only when the post has at least one image.
            if(!ListUtils.isEmpty(infoBean.getImg())){
                mImgGrid.setVisibility(View.VISIBLE);
                mImageAdapter.addImageAll(infoBean.getImg());
            }else{
                mImgGrid.setVisibility(View.GONE);
            }
            // Is_like is the like count as a string, while In_like is the user's own flag: 0 picks
            // the like icon, any other value picks like_default.
            mLike.setText(infoBean.getIs_like());
            if(infoBean.getIn_like()==0){
                mLikeImg.setImageResource(R.mipmap.like);
            }else{
                mLikeImg.setImageResource(R.mipmap.like_default);
            }

            // Replies are fetched once on open, outside any pull, so completeRefresh finds no
            // refresh running and does nothing.
            startRequestReply(dataBean.getId());
        }
        List<String> faceCagegory=new ArrayList<>();
        File faceList=new File("");
        if(faceList.isDirectory()){
            File[] faceFolderArray=faceList.listFiles();
            for(File folder:faceFolderArray){
                if(!folder.isHidden()){
                    faceCagegory.add(folder.getAbsolutePath());
                }
            }
        }
        // The list passed here becomes mFaceData, which changeLayout hands to each new face
        // adapter.
        setFaceData(faceCagegory);
    }

    /**
     * Posts {"in_id": postId} and, on success, shows the reply count and either the reply list or
     * the mOrder placeholder when there are no replies.
     */
    private void startRequestReply(String postId) {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("in_id",postId);
            new UserAction(this).getInvitationAllReply(jsonObject, new BaseNetCallBack<InvitationAllReplyModel>() {
                @Override
                public void onSuccess(InvitationAllReplyModel model) {
                    // Called first on both outcomes so a pull indicator never stays open.
                    completeRefresh();
                    // getCount is passed straight to setText, so its value is shown as the count
                    // text.
                    mReply.setText(model.getResponse().getData().getCount());
                    if(ListUtils.isEmpty(model.getResponse().getData().getReply())){
                        mOrder.setVisibility(View.VISIBLE);
                        mScrollList.setVisibility(View.GONE);
                    }else{
                        mOrder.setVisibility(View.GONE);
                        mScrollList.setVisibility(View.VISIBLE);
                        mAdapter.addAllTwoCircle(model.getResponse().getData().getReply());
                    }
                }
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // A failed load shows the same placeholder as an empty result and hides the
                    // list.
                    mOrder.setVisibility(View.VISIBLE);
                    mScrollList.setVisibility(View.GONE);
                    completeRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a running pull refresh one second after the reply response, e.g. a response at t=0
     * closes the indicator at t=1000 ms; nothing is scheduled when no pull is active.
     */
    private void completeRefresh() {
        if (mListView.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
        }
    }

    /**
     * Sends a comment or reply: in_id is the post, pid the target from mPid, content the text
     * Base64 encoded without padding. inid is final because the success callback reloads that
     * post's replies.
     */
    private void startRequestUserReply(final String inid, String pid, String content) {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("in_id",inid);
            jsonObject.put("pid",pid);
            // After encoding, each "+" is replaced by "%2B", e.g. an encoded "ab+c" is sent as
            // "ab%2Bc"; bytes come from the platform default charset.
            String encodedContent= Base64.encodeToString(content.getBytes(),Base64.NO_PADDING).replaceAll("\\+", "%2B");
            jsonObject.put("content",encodedContent);
                    new UserAction(this).getInvitationUserReply(jsonObject, new BaseNetCallBack<UserReplyModel>() {
                @Override
                public void onSuccess(UserReplyModel model) {
                    // The toast text is whatever message the server returns.
                    Toast.makeText(CircleActivity.this, model.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                    mEdit.setText("");
                    SpannableString hint=new SpannableString("快来发表你的评论吧！~");
                    mEdit.setHint(hint);
                    // After a successful send the list reloads, and the next send is a general
                    // comment again, as the hint says.
                    mPid="0";
                    startRequestReply(inid);
                }
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Shared click handler, dispatched on the view id set in setListensers.
     */
    private View.OnClickListener mListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // A tap on this area drops any reply target and goes back to commenting on the
                // post.
                case R.id.circle_linear1:
                    mPid="0";
                    SpannableString hint=new SpannableString("快来发表你的评论吧！~");
                    mEdit.setHint(hint);
                    break;
                case R.id.circle_attention://关注接口
                    // Follow, like and send each check login first; when logged out the
                    // application's logout is called and no request is made.
                    if(!UserUtil.getIsLogin(mContext)) {
                        ((MyApplication)mContext.getApplicationContext()).logout(mContext);
                    }else{
                        startRequestAttention(infoBean.getData().getUid());
                    }
                    break;
                case R.id.circle_like_layout://点赞接口
                    if(!UserUtil.getIsLogin(mContext)) {
                        ((MyApplication)mContext.getApplicationContext()).logout(mContext);
                    }else{
                        startRequestLike(String.valueOf(infoBean.getData().getId()));
                    }
                    break;
                case R.id.circle_edit:
                    // Focusing the text box hides the emoji panel and resets the toggle icon to
                    // the emotion image.
                    mRlFace.setVisibility(View.GONE);
                    mEenji.setImageResource(R.mipmap.nim_message_input_emotion);
                    break;
                case R.id.circle_act_menji:
                    // The toggle uses the panel's visibility as state: when hidden, a fresh
                    // adapter is built, the keyboard hidden and the panel shown, with the icon
                    // switched to keyboard; when shown, the reverse.
                    if(mRlFace.getVisibility()==View.GONE){
                        changeLayout();
                        showLayout();
                        mEenji.setImageResource(R.mipmap.nim_message_input_keyboard);
                    }else{
                        mRlFace.setVisibility(View.GONE);
                        showKeyboard(CircleActivity.this);
                        mEenji.setImageResource(R.mipmap.nim_message_input_emotion);
                    }
                    break;
                case R.id.circle_act_send://发表评论接口
                    if(!UserUtil.getIsLogin(mContext)) {
                        ((MyApplication)mContext.getApplicationContext()).logout(mContext);
                    }else{
                        // The empty check uses the trimmed text, so input of only spaces is
                        // rejected.
                        if(StringUtils.isEmpty(mEdit.getText().toString().trim())){
                            Toast.makeText(CircleActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                        }else if(mEdit.getText().toString().length()>25){
                            Toast.makeText(CircleActivity.this, "评论内容不能超过25个字", Toast.LENGTH_SHORT).show();
                        }else{
                            // The trimmed text is sent, with the current mPid as the reply target.
                            startRequestUserReply(String.valueOf(infoBean.getData().getId()),mPid,mEdit.getText().toString().trim());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 显示表情布局layout
     */
    public void showLayout(){
        // The keyboard is asked to hide first, and the panel becomes visible 50 ms later from the
        // handler, not in the same pass.
        hideKeyboard(this);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlFace.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    /**
     * 切换表情页面
     */
    private void changeLayout() {
        // Builds a new face adapter each time the panel opens, wires emoji insert and backspace
        // into mEdit, then reapplies the stored face data to the pager.
        adapter=new FaceCategroyAdapter(getSupportFragmentManager());
        adapter.setOnOperationListener(new OnOperationListener(){

            @Override
            public void selectedEmoji(Emojicon emoji) {
                // Appends at the end of the text, not at the cursor.
                mEdit.append(new String(emoji.getValue().getBytes()));
            }

            @Override
            public void selectedBackSpace(Emojicon back) {
                // Backspace is delegated to ViewUtil.backspace on the same box.
                ViewUtil.backspace(mEdit);
            }

        });
        setFaceData(mFaceData);
    }

    /**
     * Stores the list, refreshes the current adapter with it and reattaches that adapter to the
     * pager; adapter must be non-null when this runs.
     */
    public void setFaceData(List<String> faceData) {
        this.mFaceData = faceData;
        adapter.refresh(faceData);
        mPagerFaceCagetory.setAdapter(adapter);
    }
    /**
     * 获取InputMethodManager，显示软键盘
     * @param context
     */
    public static void showKeyboard(Context context) {
        // Shows input through the focused view's window token, then toggles the soft input.
        Activity activity = (Activity) context;
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public void hideKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only when the input method is active and some view has focus, since the window
            // token comes from that focused view.
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }

        }
    }
    //点赞
    private void startRequestLike(String postId) {
        // Posts {"id": postId}; the local like state changes only after a success response.
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("id",postId);
            new UserAction(mContext).getInvitationIslike(jsonObject, new BaseNetCallBack<InvitationIslikeModel>() {
                @Override
                public void onSuccess(InvitationIslikeModel model) {
                    // The flag is flipped and the count moved by one, e.g. In_like 0 and count
                    // "12" become 1 and "13"; from 1 and "13" back to 0 and "12".
                    if(infoBean.getIn_like()==0){
                        infoBean.setIn_like(1);
                        infoBean.setIs_like(String.valueOf(Integer.parseInt(infoBean.getIs_like())+1));
                        Toast.makeText(CircleActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                    }else{
                        infoBean.setIn_like(0);
                        infoBean.setIs_like(String.valueOf(Integer.parseInt(infoBean.getIs_like())-1));
                        Toast.makeText(CircleActivity.this, "取消点赞", Toast.LENGTH_SHORT).show();
                    }
                    // The count text and icon are redrawn from the updated infoBean, with the same
                    // icon mapping as setData.
                    mLike.setText(infoBean.getIs_like());
                    if(infoBean.getIn_like()==0){
                        mLikeImg.setImageResource(R.mipmap.like);
                    }else{
                        mLikeImg.setImageResource(R.mipmap.like_default);
                    }

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //关注
    private void startRequestAttention(String uid) {
        try {
            JSONObject jsonObject=new JSONObject();
            // Sends the author's uid as "aid"; the attention flag flips only after success.
            jsonObject.put("aid",uid);
            new UserAction(mContext).getInvitationIsAttention(jsonObject, new BaseNetCallBack<InvitationIsAttentionModel>() {
                @Override
                public void onSuccess(InvitationIsAttentionModel model) {
                    // Toggles between 0 and 1 and shows a toast for each direction.
                    if(infoBean.getAttention()==0){
                        infoBean.setAttention(1);
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                    }else{
                        infoBean.setAttention(0);
                        Toast.makeText(mContext, "取消关注", Toast.LENGTH_SHORT).show();
                    }
                    // Repeats setData's button rules so the new attention value is drawn the same
                    // way, including hiding the button on the user's own post.
                    if(infoBean.getData().getUid().equals(UserUtil.getUid(CircleActivity.this))){
                        mAttention.setVisibility(View.GONE);
                    }else{
                        mAttention.setVisibility(View.VISIBLE);
                        if(infoBean.getAttention()==0){
                            mAttention.setText("关注");
                            mAttention.setTextColor(mContext.getResources().getColor(R.color.white));
                            mAttention.setBackgroundResource(R.drawable.bg_mine_yellow_shade);

                        }else{
                            mAttention.setText("已关注");
                            mAttention.setTextColor(mContext.getResources().getColor(R.color.c_f0eff4));
                            mAttention.setBackgroundResource(R.drawable.bg_answer_gray_null);
                        }
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
