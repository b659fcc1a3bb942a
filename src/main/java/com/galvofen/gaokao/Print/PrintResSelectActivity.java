/*
 * Lets the user tick materials from LocalPrintFileManager's list, then copies the ticked state
 * into ChoiceManager and opens PrintOrderInputActivity. pdfList is loaded in onCreate before the
 * adapter is bound. The adapter reads that list directly, and each row's tag holds its
 * RemoteExamSubject so the shared listeners can find the row's item. Tapping a row flips its
 * checked flag and redraws the list, long-pressing opens a dialog listing counts 0 to 49, and the
 * add button syncs every item's state into ChoiceManager before navigating.
 */
package com.galvofen.gaokao.Print;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.choice.ChoiceManager;
import app.exam.print.RemoteExamSubject;

import app.material.LocalPrintFileManager;
import app.material.PdfInfo;

import com.galvofen.gaokao.R;
import com.galvofen.gaokao.Res.ResPdfItemDetailActivity;

import java.util.ArrayList;

@Deprecated
public class PrintResSelectActivity extends AbsBasePrintActivity {
  
  /**
   * loadPdfList replaces this with whatever list getItems returns.
   */
  private ArrayList<RemoteExamSubject> pdfList = new ArrayList<>();
  /**
   * The adapter reads pdfList on each call rather than holding it, so it sees the list that
   * loadPdfList assigns later.
   */
  private BaseAdapter pdfAdapter = new PdfResAdapter();
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.res_pdf_select_layou);
    
    // Loads before bindListAdapter so the first getCount sees the loaded list.
    loadPdfList();
    bindListAdapter();
    bindAddResButton();
  }
  
  private View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Only the item's checked flag changes here; ChoiceManager is not updated until the add
      // button is pressed.
      final RemoteExamSubject pdf = (RemoteExamSubject) v.getTag();
      pdf.setChecked(!pdf.isChecked());
      pdfAdapter.notifyDataSetChanged();
    }
  };
  
  private View.OnLongClickListener itemDetailLongClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      // Opens the detail screen with name, URL and page/price text, and SHOW_BUY false. Returning
      // false leaves the long-press unconsumed.
      PdfInfo pdf = ((RemoteExamSubject)v.getTag()).getRemoteFile();
      Intent i = new Intent(PrintResSelectActivity.this, ResPdfItemDetailActivity.class);
      i.putExtra("PdfName",pdf.getFileName());
      i.putExtra("PdfUrl",pdf.getUpdatedUrl());
      i.putExtra("PagerMoney",pdf.getPageAndPriceText());
      i.putExtra("SHOW_BUY",false);
      startActivity(i);
      return false;
    }
  };
  
  private RemoteExamSubject currentPdf;
  private View.OnLongClickListener copyCountLongClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      // Remembers the pressed item for use while the count dialog is open.
      currentPdf = (RemoteExamSubject)v.getTag();
      // Builds 50 entries, the strings "0" through "49".
      final String[] copyCounts = new String[50];
      for(int i = 0; i < 50; i++){
        copyCounts[i] = "" + i;
      }
  
      AlertDialog.Builder builder = new AlertDialog.Builder(PrintResSelectActivity.this);
      builder.setTitle("选择份数");
      builder.setItems(copyCounts, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
      });
      
      builder.show();
      // Returning true consumes the long-press, so the row's click listener does not also toggle
      // the item.
      return true;
    }
  };
  
  private class PdfResAdapter extends BaseAdapter{
    
    @Override
    public int getCount() {
      return pdfList.size();
    }
    
    @Override
    public Object getItem(int i) {
      return null;
    }
    
    @Override
    public long getItemId(int i) {
      return 0;
    }
    
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      RemoteExamSubject pdf = pdfList.get(i);
      View v = view;
      if(v == null){
        v = LayoutInflater.from(PrintResSelectActivity.this).inflate(R.layout.pdf_res_item_layout, null);
      }
      
      ((TextView)(v.findViewById(R.id.pdf_name))).setText(pdf.buildFileKey());
      ((TextView)(v.findViewById(R.id.pdf_describle))).setText(pdf.getTitle());
      
      TextView select = v.findViewById(R.id.pdf_select);
      select.setText(pdf.getTitle());
      // Both branches set the background, label and colour, so a recycled row never keeps the
      // previous row's look.
      if(pdf.isChecked()){
        v.setBackgroundResource(R.drawable.bg_pdf_list_item_select);
        select.setText("已选择");
        select.setTextColor(Color.WHITE);
      }else{
        v.setBackgroundResource(R.drawable.bg_pdf_list_item);
        select.setText("未选择");
        select.setTextColor(Color.BLACK);
      }
      
      v.setTag(pdf);
      v.setOnClickListener(itemClickListener);
      // Rows get copyCountLongClickListener. itemDetailLongClickListener is not attached here, so
      // the detail screen is not reached from the rows, despite the resume toast.
      v.setOnLongClickListener(copyCountLongClickListener);
      return v;
    }
  }
  
  private void bindListAdapter() {
    ListView list = findViewById(R.id.res_pdf_list);
    list.setAdapter(pdfAdapter);
    pdfAdapter.notifyDataSetChanged();
  }
  
  private void openOrderInput() {
    startActivity(new Intent(this, PrintOrderInputActivity.class));
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Shown on every resume, including when returning from the order screen.
    Toast.makeText(this,"长按可查看资料详情",Toast.LENGTH_LONG).show();
  }
  
  /**
   * Selects every loaded item in ChoiceManager, whatever its checked flag.
   */
  private void addAllPdfs() {
    for(int i = 0; i < pdfList.size(); i++){
      RemoteExamSubject pdf = pdfList.get(i);
      ChoiceManager.getInstance().select(pdf);
    }
  }
  
  private void saveSelectedPdfs(){
    for(int i = 0; i < pdfList.size(); i++){
      RemoteExamSubject pdf = pdfList.get(i);
      
      // Unchecked items are deselected, so ChoiceManager ends up matching the checkboxes for every
      // item in this list.
      if(pdf.isChecked()){
        ChoiceManager.getInstance().select(pdf);
      }else{
        ChoiceManager.getInstance().deselect(pdf);
      }
    }
  }
  
  private void bindAddResButton(){
    findViewById(R.id.add_res).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Syncs before navigating so ChoiceManager reflects the current ticks when the order
        // screen opens.
        saveSelectedPdfs();
        openOrderInput();
      }
    });
  }
  
  private void loadPdfList() {
    // Replaces the field's initial empty list with the manager's item list.
    pdfList = LocalPrintFileManager.getInstance().getItems();
  }
}
