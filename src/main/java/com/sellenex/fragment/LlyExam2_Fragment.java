/*
 * Runs an exam home screen. It loads subject categories from the courses URL and builds a
 * full-screen bottom picker with two levels of categories and a course list. It keeps the picked
 * course, labels the header with it, and passes its id to the practice and record activities.
 * Requests go out through Futil.xutils with this fragment's handler and a response code, and
 * handleMessage tells the replies apart by that code. The -108 reply rebuilds the picker. A child
 * tap sends the -110 request, which fills the course list. A course tap sets courseId, courseName,
 * nullData and coursePicked. The four study statistics are read with Futil.getValue when the view
 * is built and again on each ExamCommitEvent.
 */
package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.event.ExamCommitEvent;
import com.event.Fragment2Event;
import com.example.testfragmentdemo.R;
import com.sellenex.activity.ExamBackToErrorActivity;
import com.sellenex.activity.ExamExerciseAfterClassActivity;
import com.sellenex.activity.ExamGuideToExamActivity;
import com.sellenex.activity.ExamModelTestMainActivity;
import com.sellenex.activity.ExamMyCollectionActivity;
import com.sellenex.activity.ExamMyNotesActivity;
import com.sellenex.activity.ExamPiYueActivity;
import com.sellenex.activity.ExamTongjiFenxiActivity;
import com.sellenex.activity.ExamZhangjieLianxiActivity;
import com.sellenex.activity.TouchTurnSmall;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.fragment.adapter.DataAdapter;
import com.sellenex.fragment.adapter.DataAdapter2;
import com.sellenex.pojo.ExamCourse;
import com.sellenex.pojo.ExamFen1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LlyExam2_Fragment extends Fragment implements OnClickListener {
    TextView pickerConfirm;
    ExpandableListView pickerList;
    ListView pickerList2;
    /**
     * adapter shows the subject groups from listOne. adapter2 shows course names and is replaced
     * on every -110 reply, including replies that fail or have no courses.
     */
    DataAdapter adapter;
    DataAdapter2 adapter2;
    /**
     * Stays null until the first -108 reply succeeds. Each later success builds a new popup, and
     * pickerList, pickerList2 and the button fields then point at the views of that newest popup.
     */
    PopupWindow popupWindow;
    private View view;
    private View.OnTouchListener touchSmall = new TouchTurnSmall();
    private RelativeLayout rl_eaxm_kdmy;
    private List<ExamFen1> list = new ArrayList<>();
    private List<ExamCourse> list2 = new ArrayList<>();
    /**
     * Both stay null until a course row is tapped. After that they hold the last matching entry
     * from list2.
     */
    private String courseId = null;
    private String courseName = null;
    /**
     * Starts true and turns false when a -110 reply does not have state "1". A course tap sets it
     * back to true. The confirm button closes the picker only while it is true, and otherwise
     * shows a toast.
     */
    private boolean nullData = true;
    ImageView btn_back;
    int coursePicked = 0;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // No parent is passed, so the inflated tree is not attached here. The fragment attaches
        // the returned view itself.
        view = inflater.inflate(R.layout.eaxm2, null);
        // The popup is anchored on this root view. Fragment2Event and the auto-open after the -108
        // response both use popupAnchor, so it has to be set before initData() sends the first
        // request.
        popupAnchor = view;
        // Shown before the first request. The -108 branch of handleMessage closes it whether
        // parsing succeeds or fails.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("加载中...");
        dialog.show();
        // Registered here and unregistered in onDestroyView. The subscribers are active while the
        // fragment has its view.
        EventBus.getDefault().register(this);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ExamCommitEvent examCommitEvent) {

        // register runs before initView binds the statistics views, so this check drops any event
        // that arrives while they are still null.
        if (tv_eaxm_num != null) {
            // Appending "" turns each stored value into a String. "".endsWith(x) is true only when
            // x is itself empty, so an empty value shows as "0": for example num "" gives
            // "参与人数:0", and num "12" gives "参与人数:12".
            String num = Futil.getValue(getActivity(), "member_num", 2) + "";
            String day = Futil.getValue(getActivity(), "date", 2) + "";
            String total = Futil.getValue(getActivity(), "total", 2) + "";
            String right = Futil.getValue(getActivity(), "right", 2) + "";
            tv_eaxm_num.setText("参与人数:" + ("".endsWith(num) ? "0" : num));
            tv_eaxm_day.setText(("".endsWith(day) ? "0" : day));
            tv_eaxm_total.setText("做题数:" + ("".endsWith(total) ? "0" : total));
            tv_eaxm_right.setText("正确数:" + ("".endsWith(right) ? "0" : right));
        }
    }

    @Subscribe
    public void onEvent(Fragment2Event fragment2Event) {
        // Opens the picker anchored on the root view. It does nothing until a -108 reply has built
        // the popup.
        showPopupWindow(popupAnchor);
    }

    View popupAnchor;
    /**
     * mSubjectDatas holds the group names in the same order as listOne. mCourseDatas holds the
     * course names that adapter2 shows, so a list position indexes into it.
     */
    protected String[] mSubjectDatas;
    protected String[] mCourseDatas;

    private List<ExamFen1> listOne = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            // -108 and -110 are the codes passed to Futil.xutils in initData and getCourseDatas.
            // Each branch must match the request that used that code.
            if (msg.what == Command.RESPONSE_CODE108) {
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    // state "1" means success. Any other state shows return_data as a message. If
                    // a key is missing, getString throws, and the catch below only logs it.
                    if (obj.getString("state").equals("1")) {
                        JSONArray return_data = obj.getJSONArray("return_data");
                        // Rebuilt on each response, with mSubjectDatas[i] set to the name of
                        // group i, and listOne holding group i at index i.
                        listOne.clear();
                        mSubjectDatas = new String[return_data.length()];
                        for (int i = 0; i < return_data.length(); i++) {
                            JSONObject object = return_data.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("name");
                            String img = object.getString("img");
                            // getJSONArray throws when a group has no protype_two array. Parsing
                            // then stops partway, listOne keeps only the groups read so far, and
                            // initPopupWindow is not reached.
                            JSONArray two_data = object.getJSONArray("protype_two");
                            List<ExamFen1> childitem = new ArrayList<ExamFen1>();
                            if (two_data.length() > 0) {
                                for (int j = 0; j < two_data.length(); j++) {
                                    JSONObject objectTwo = two_data.getJSONObject(j);
                                    String id2 = objectTwo.getString("id");
                                    String name2 = objectTwo.getString("name");
                                    ExamFen1 bin = new ExamFen1();
                                    bin.setId(id2);
                                    bin.setName(name2);
                                    childitem.add(bin);
                                }
                            }
                            ExamFen1 bin = new ExamFen1();
                            bin.setId(id);
                            bin.setName(name);
                            bin.setImg(img);
                            bin.setProtype_two(childitem);
                            listOne.add(bin);
                            mSubjectDatas[i] = name;
                        }
                        // Builds a new popup over the new listOne each time, replacing any earlier
                        // popup and its lists.
                        initPopupWindow();
                        // coursePicked stays 0 until the user picks a course (set to 1 in the
                        // course click). So the picker opens by itself only when no course has
                        // been chosen yet.
                        if (coursePicked == 0) {
                            showPopupWindow(popupAnchor);
                        }
                    } else {

                        Futil.showMessage(obj.getString("return_data"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the dialog also closes after a JSONException.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else if (msg.what == Command.RESPONSE_CODE110) {
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    if (obj.getString("state").equals("1")) {
                        JSONObject return_data = obj.getJSONObject("return_data");
                        JSONArray array = return_data.getJSONArray("list");
                        // mCourseDatas is replaced on each reply, while list2 keeps growing with
                        // every course from every reply.
                        mCourseDatas = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("name");
                            String test = object.getString("test");
                            String mems = object.getString("mems");
                            ExamCourse c = new ExamCourse();
                            c.setId(id);
                            c.setName(name);
                            c.setTest(test);
                            c.setMems(mems);
                            list2.add(c);
                            mCourseDatas[i] = name;
                        }
                        // On state "1" with an empty list, the courses of the previous subject
                        // give way to an empty list; nullData is left unchanged.
                        if (mCourseDatas.length != 0) {
                            pickerList2.setVisibility(View.VISIBLE);
                            // This adapter and the click listener below are set up only when the
                            // reply has at least one course.
                            adapter2 = new DataAdapter2(getActivity(),
                                    mCourseDatas, 2);
                            pickerList2.setAdapter(adapter2);
                            pickerList2
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent, View view,
                                                int position, long _id) {
                                            coursePicked = 1;
                                            String test = "";
                                            String mems = "";
                                            for (int i = 0; i < list2.size(); i++) {
                                                // position indexes mCourseDatas, the array adapter2
                                                // was built from. The match is by name over all of
                                                // list2, which also keeps entries from earlier -110
                                                // responses. The loop never breaks, so if several
                                                // entries share a name, the last one supplies
                                                // courseId, courseName, test and mems.
                                                if (mCourseDatas[position].equals(list2.get(i).getName())) {
                                                    courseId = list2.get(i).getId();
                                                    courseName = list2.get(i).getName();
                                                    test = list2.get(i).getTest();
                                                    mems = list2.get(i).getMems();
                                                }

                                            }
                                            adapter2.refreshData(mCourseDatas[position]);
                                            tv_eaxm_subject.setText(courseName);
                                            tv_eaxm_subject_title.setText(courseName);
                                            tv_eaxm_test.setText("题数:" + test + "题");
                                            tv_eaxm_mems.setText("使用人数:" + mems + "人");
                                            // Puts the confirm button back into its dismiss state,
                                            // in case an earlier failed -110 reply had turned it
                                            // off.
                                            nullData = true;
                                            // Dismissing runs the OnDismissListener set in
                                            // showPopupWindow, which brings the activity window
                                            // back to full opacity.
                                            popupWindow.dismiss();

                                        }
                                    });
                        } else {
                            // Clears the course list by giving it an adapter over the empty array.
                            // adapter2 still points at the adapter from the previous reply.
                            pickerList2.setAdapter(new DataAdapter2(getActivity(), mCourseDatas, 2));
                        }
                    } else {
                        // A failed search empties the course list and blocks the confirm button
                        // until a course is picked.
                        nullData = false;
                        mCourseDatas = new String[0];
                        adapter2 = new DataAdapter2(getActivity(),
                                mCourseDatas, 2);
                        pickerList2.setAdapter(adapter2);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog was usually closed already by the -108 branch. This call only covers
                // a -110 reply that arrives while it is still showing.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

    };

    private void initProvinceDatas() {
        return;
    }

    /**
     * 初始化popupwindow
     */
    private void initPopupWindow() {
        // Each call inflates a new picker_view, so the list and button references are replaced and
        // all listeners are set again on the new views.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.picker_view, null, false);
        pickerList = (ExpandableListView) contentView
                .findViewById(R.id.pickerList);
        pickerList.setGroupIndicator(null);
        pickerList2 = (ListView) contentView
                .findViewById(R.id.pickerList2);
        pickerConfirm = (TextView) contentView.findViewById(R.id.pickerConfirm);
        btn_back = (ImageView) contentView.findViewById(R.id.btn_back);
        if (listOne != null) {
            adapter = new DataAdapter(getActivity(), listOne);
            pickerList.setAdapter(adapter);
        }

        pickerList
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                            View v, int groupPosition, long id) {
                        // expandedGroup holds the one expanded group, or -1 when none is
                        // expanded. This gives accordion behaviour: a tap on the open group
                        // collapses it, and a tap on another group collapses the old one first.
                        if (expandedGroup == -1) {
                            // 展开被选的group
                            pickerList.expandGroup(groupPosition);
                            // 设置被选中的group置于顶端
                            pickerList.setSelectedGroup(groupPosition);
                            expandedGroup = groupPosition;
                        } else if (expandedGroup == groupPosition) {
                            pickerList.collapseGroup(expandedGroup);
                            expandedGroup = -1;
                        } else {
                            pickerList.collapseGroup(expandedGroup);
                            // 展开被选的group
                            pickerList.expandGroup(groupPosition);
                            // 设置被选中的group置于顶端
                            pickerList.setSelectedGroup(groupPosition);
                            expandedGroup = groupPosition;
                        }
                        // Returning true consumes the group click. Without it, ExpandableListView
                        // would run its own expand/collapse toggle and undo the state set above.
                        return true;
                    }
                });
        // Child taps arrive through the adapter's own callback. For example, groupPosition 1 and
        // childPosition 0 send listOne[1]'s id and the id of its first protype_two entry to
        // getCourseDatas.
        adapter.setOnItemClickListener(new DataAdapter.OnItemClickListener() {

            @Override
            public void onClick(int groupPosition, int childPosition) {
                String id1 = listOne.get(groupPosition).getId();
                String id2 = listOne.get(groupPosition).getProtype_two()
                        .get(childPosition).getId();
                getCourseDatas(id1, id2);

            }
        });

        // Closes the picker without changing the chosen course.
        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        pickerConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nullData) {
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(getActivity(), "此科目暂无数据", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        // The popup fills the whole width and height of the screen, so it covers the activity
        // behind it while shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
    }

    /**
     * Kept as a field rather than inside the popup, so it keeps its value when initPopupWindow
     * builds a new popup.
     */
    private int expandedGroup = -1;

    /**
     * Requests the first-level categories. The reply comes back to handler with code -108, which
     * builds the picker.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "protype_one");
        Futil.AddHashMap(map);
        Futil.xutils("http://api.sample-host.example/courses.php", map, handler, Command.RESPONSE_CODE108);
    }

    /**
     * Searches for courses under one first-level id and one second-level id. The reply comes back
     * to handler with code -110, which fills pickerList2.
     */
    private void getCourseDatas(String id, String id2) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "search");
        map.put("protype_one_id", id);
        map.put("protype_two_id", id2);
        // Only page 1 with is_free "0" is requested, so later pages are never loaded here.
        map.put("is_free", "0");
        map.put("dpage", "1");
        Futil.AddHashMap(map);
        Futil.xutils("http://api.sample-host.example/courses.php", map, handler, Command.RESPONSE_CODE110);

    }

    private LinearLayout ll_eaxm_subscribe, ll_eaxm_show_dialog;
    private TextView tv_eaxm_subject, tv_eaxm_test, tv_eaxm_mems, tv_eaxm_error,
            tv_eaxm_note, tv_eaxm_collection, tv_eaxm_subject_title,
            tv_eaxm_num, tv_eaxm_day, tv_eaxm_total, tv_eaxm_right;
    private CheckBox cb_eaxm;
    private Button btn_eaxm_random, btn_eaxm_subject;

    /**
     * Must run before any statistics update: onEvent only updates the counters once tv_eaxm_num
     * has been set here.
     */
    private void initView(View view) {
        ll_eaxm_subscribe = (LinearLayout) view
                .findViewById(R.id.ll_eaxm_subscribe);
        ll_eaxm_subscribe.setOnClickListener(this);
        cb_eaxm = (CheckBox) view.findViewById(R.id.cb_eaxm);
        ll_eaxm_show_dialog = (LinearLayout) view
                .findViewById(R.id.ll_eaxm_show_dialog);
        ll_eaxm_show_dialog.setOnClickListener(this);
        tv_eaxm_subject = (TextView) view.findViewById(R.id.tv_eaxm_subject);
        tv_eaxm_test = (TextView) view.findViewById(R.id.tv_eaxm_test);
        tv_eaxm_mems = (TextView) view.findViewById(R.id.tv_eaxm_mems);

        tv_eaxm_error = (TextView) view.findViewById(R.id.tv_eaxm_error);
        tv_eaxm_error.setOnClickListener(this);
        tv_eaxm_note = (TextView) view.findViewById(R.id.tv_eaxm_note);
        tv_eaxm_note.setOnClickListener(this);
        tv_eaxm_collection = (TextView) view
                .findViewById(R.id.tv_eaxm_collection);
        tv_eaxm_collection.setOnClickListener(this);
        tv_eaxm_subject_title = (TextView) view
                .findViewById(R.id.tv_eaxm_subject_title);
        btn_eaxm_subject = (Button) view.findViewById(R.id.btn_eaxm_subject);
        btn_eaxm_subject.setOnClickListener(this);
        btn_eaxm_random = (Button) view.findViewById(R.id.btn_eaxm_random);
        btn_eaxm_random.setOnClickListener(this);
        rl_eaxm_kdmy = (RelativeLayout) view.findViewById(R.id.rl_eaxm_kdmy);
        rl_eaxm_kdmy.setOnClickListener(this);
        tv_eaxm_num = (TextView) view.findViewById(R.id.tv_eaxm_num);
        tv_eaxm_day = (TextView) view.findViewById(R.id.tv_eaxm_day);
        tv_eaxm_total = (TextView) view.findViewById(R.id.tv_eaxm_total);
        tv_eaxm_right = (TextView) view.findViewById(R.id.tv_eaxm_right);

        // These six tiles all go to onClick, where each one opens an activity with the current
        // courseId.
        view.findViewById(R.id.id1).setOnClickListener(this);
        view.findViewById(R.id.id2).setOnClickListener(this);
        view.findViewById(R.id.id5).setOnClickListener(this);
        view.findViewById(R.id.id4).setOnClickListener(this);
        view.findViewById(R.id.id6).setOnClickListener(this);
        view.findViewById(R.id.id7).setOnClickListener(this);

        // Same fallback as in onEvent: an empty stored value is shown as "0".
        String num = Futil.getValue(getActivity(), "member_num", 2) + "";
        String day = Futil.getValue(getActivity(), "date", 2) + "";
        String total = Futil.getValue(getActivity(), "total", 2) + "";
        String right = Futil.getValue(getActivity(), "right", 2) + "";
        tv_eaxm_num.setText("参与人数:" + ("".endsWith(num) ? "0" : num));
        tv_eaxm_day.setText(("".endsWith(day) ? "0" : day));
        tv_eaxm_total.setText("做题数:" + ("".endsWith(total) ? "0" : total));
        tv_eaxm_right.setText("正确数:" + ("".endsWith(right) ? "0" : right));

    }

    @Override
    public void onClick(View v) {
        // courseId and courseName stay null until a course is picked, so before that these
        // intents carry null extras.
        switch (v.getId()) {
        case R.id.id1:

            startActivity(new Intent(getActivity(),
                    ExamZhangjieLianxiActivity.class).putExtra("id", courseId)
                    .putExtra("title", tv_eaxm_subject.getText().toString()).putExtra("name", courseName));
            break;
        case R.id.id2:

            startActivity(new Intent(getActivity(),
                    ExamExerciseAfterClassActivity.class).putExtra("id", courseId)
                    .putExtra("title", tv_eaxm_subject.getText().toString()).putExtra("name", courseName));
            break;
        case R.id.id5:

            startActivity(new Intent(getActivity(), ExamModelTestMainActivity.class).putExtra("id", courseId).putExtra("name", courseName));
            break;
        case R.id.id4://应试指南

            startActivity(new Intent(getActivity(), ExamGuideToExamActivity.class).putExtra("id", courseId));
            break;
        case R.id.id6:

            startActivity(new Intent(getActivity(), ExamPiYueActivity.class).putExtra("id", courseId));
            break;
        case R.id.id7://学习统计

            startActivity(new Intent(getActivity(), ExamTongjiFenxiActivity.class).putExtra("id", courseId));
            break;
        case R.id.ll_eaxm_show_dialog:
            // Shows the picker anchored on the tapped row. showAtLocation uses the anchor only to
            // find its window, and places the popup at the bottom.
            showPopupWindow(v);
            break;
        case R.id.btn_eaxm_random:
            startActivity(new Intent(getActivity(),
                    ExamExerciseAfterClassActivity.class).putExtra("id", courseId)
                    .putExtra("title", tv_eaxm_subject.getText().toString()).putExtra("name", "MRYL"));
            break;
        case R.id.ll_eaxm_subscribe:
            // Tapping the whole row flips the checkbox, so the row acts as a larger tap target for
            // cb_eaxm.
            if (cb_eaxm.isChecked()) {
                cb_eaxm.setChecked(false);
            } else {
                cb_eaxm.setChecked(true);
            }
            break;
        case R.id.btn_eaxm_subject:
            startActivity(new Intent(getActivity(),
                    ExamExerciseAfterClassActivity.class).putExtra("id", courseId)
                    .putExtra("title", tv_eaxm_subject.getText().toString()).putExtra("name", "VIP"));
            break;
        case R.id.tv_eaxm_error:
            startActivity(new Intent(getActivity(), ExamBackToErrorActivity.class).putExtra("id", courseId));
            break;
        case R.id.tv_eaxm_note:
            startActivity(new Intent(getActivity(), ExamMyNotesActivity.class).putExtra("id", courseId));
            break;
        case R.id.tv_eaxm_collection:
            startActivity(new Intent(getActivity(), ExamMyCollectionActivity.class).putExtra("id", courseId));
            break;
        case R.id.rl_eaxm_kdmy:
            startActivity(new Intent(getActivity(),
                    ExamExerciseAfterClassActivity.class).putExtra("id", courseId)
                    .putExtra("title", tv_eaxm_subject.getText().toString()).putExtra("name", "KDMY"));
            break;
        default:
            break;
        }

    }

    /**
     * 显示选择科目的popupwindow
     */
    private void showPopupWindow(View v) {
        // The popup exists once a -108 response has succeeded; until then there is nothing to show.
        if (popupWindow == null) {
            return;
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        // Outside touch and focus together let a tap outside the popup, or the back key, dismiss
        // it. The background drawable set above is what makes this work.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Dims the activity window to half opacity while the picker is open. The dismiss listener
        // below sets it back to 1.
        setBackgroundAlpha(0.5f);
        // The listener is set on each show. Every way the popup closes (back button, confirm,
        // course tap, outside touch or back key) goes through it, so the dimming is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // 在屏幕底部显示
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not just this fragment. For example,
        // 0.5f is half opacity and 1f is full. getActivity() must be non-null, so only call this
        // while the fragment is attached.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }
}
