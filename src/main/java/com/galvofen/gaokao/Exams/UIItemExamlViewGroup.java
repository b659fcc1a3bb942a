/*
 * Renders one place's entry as a title, place and year line above subject slots found in the
 * inflated layout, and routes taps on those slots. onFinishInflate must run before setData,
 * because it fills the text view fields and the slot list that binding uses. A tap reads the exam
 * stored in the slot's tag and checks it with canLookThisExam. It then either opens the detail
 * activity or shows a purchase dialog that leads to the VIP screen.
 */
package com.galvofen.gaokao.Exams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.ExamDetail.ExamDetailActivity;
import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;
import com.galvofen.gaokao.MainActivity;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.vip.VipInfoActivity;

import java.util.ArrayList;

import model.PlaceEntry;

public class UIItemExamlViewGroup extends LinearLayout {
    public TextView titleView;
    public TextView placeView;
    public TextView yearView;
    public ArrayList<View> subjectViews=new ArrayList<>();
    public PlaceEntry group;
    public AYearAPlaceASubjectExamData selectedExam;
    public UIItemExamlViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs,0);
    }

    @Override
    public void onFinishInflate() {
        titleView=findViewById(R.id.title);
        placeView=findViewById(R.id.place);
        yearView=findViewById(R.id.info_year);
        findSubjectViews(this);
        super.onFinishInflate();
    }

    public void findSubjectViews(View parent){
        // Depth-first walk over the whole view tree. Every view with the subject-slot id is
        // collected in layout order and given the shared click listener, so slot order matches the
        // order in which exams are bound.
        int id=parent.getId();
        if (parent instanceof ViewGroup){
            ViewGroup g=(ViewGroup)parent;
            int count=g.getChildCount();
            for(int i=0;i<count;i++){
                findSubjectViews(g.getChildAt(i));
            }
        }
        if (id==R.id.a_subject_info){
            subjectViews.add(parent);
            parent.setOnClickListener(clickListener);
        }
    }
    public void setData(PlaceEntry data){
        group=data;
        setText(group);
        setNameAndSubject(data);
    }

    private void setNameAndSubject(PlaceEntry data){
        // Slots beyond the exam count are hidden, and exams beyond the slot count are not shown.
        int size=subjectViews.size();
        int listSize=data.getExams().size();
        for(int i=0;i<size;i++){
            View v=subjectViews.get(i);
            if (i<listSize){
                v.setVisibility(VISIBLE);
                AYearAPlaceASubjectExamData subjectData=data.getExams().get(i);
                TextView textSub=v.findViewById(R.id.subject);
                textSub.setText(subjectData.getSubjectForShow());
                TextView textOri=v.findViewById(R.id.origin_answer);
                textOri.setText(subjectData.getSubjectTypeForShow());
                // The click listener and openExam read the exam back from this tag.
                v.setTag(subjectData);
                int color=subjectData.hasFile()?Color.parseColor("#dc4a4b"):Color.parseColor("#666666");
                textOri.setTextColor(color);
            }else{
                v.setVisibility(GONE);
                // The first one or two empty slots after the last exam become INVISIBLE instead of
                // GONE, so the last group of three keeps its width. With 4 exams, slots 4 and 5
                // (remainders 1 and 2) turn invisible; with 5 exams only slot 5 does; with 3
                // exams, slot 3 has remainder 0 and is gone.
                if (i==listSize){
                    if (i%3==1||i%3==2){
                        v.setVisibility(INVISIBLE);
                    }
                }
                if (i==(listSize+1)){
                    if (i%3==2){
                        v.setVisibility(INVISIBLE);
                    }
                }
            }
        }
    }
    private void setText(PlaceEntry group){
        // Free entries get a suffix on the title.
        titleView.setText(group.isFree()? group.getTitle()+"(免费)":group.getTitle());
        placeView.setText(group.getPlace());
        yearView.setText(group.getYearInfo());
    }
    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedExam=(AYearAPlaceASubjectExamData) view.getTag();
            if (selectedExam.canLookThisExam()) {
                openExam(view);
            }else {
                showBuyDialog();
            }
        }
    };
    public final void showBuyDialog(){
        DialogView dialogView=DialogView.createWithTitleAndButtons(getContext(),
                "查看并下载",
                "您还没有下载套餐，\n" +
                        "购买下载套餐即可下载高清电子版",
                "取消",
                "套餐详情");
        dialogView.show();
        // The confirm button, which carries the second label, opens the VIP info screen.
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
              openVipInfo();
            }
        });
    }
    public final void startExamDetail(AYearAPlaceASubjectExamData data) {
        // The view's context must be a MainActivity; any other host throws ClassCastException
        // here. The exam is passed as a Serializable extra.
        MainActivity activity = (MainActivity) getContext();
        Intent intent = new Intent(activity, ExamDetailActivity.class);
        intent.putExtra(ExamDetailActivity.EXAM_DATA_EXTRA, data);
        activity.startActivity(intent);
    }

    public final void openExam(View view) {
        AYearAPlaceASubjectExamData examData = (AYearAPlaceASubjectExamData) view.getTag();
        // Papers with no file show a toast instead of opening the detail screen.
        if (examData.hasExam()) {
            startExamDetail(examData);
        } else {
            Toast.makeText(getContext(), "试卷整理中", Toast.LENGTH_LONG).show();
        }
    }
    public final void openVipInfo(){
        Intent intent=new Intent(getContext(), VipInfoActivity.class);
        ((Activity)getContext()).startActivity(intent);
    }

}
