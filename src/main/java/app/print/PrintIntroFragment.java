/*
 * Shows a print introduction page in a WebView, with a print button that opens file selection. The
 * examMode flag picks both the page (exam or materials) and the file source the button opens
 * (remote for exam, local for materials). Each onResume reloads currentUrl with caching off and
 * rebinds the button, so a call to setExamMode shows on the next resume. Becoming visible logs a
 * show event for the current mode.
 */
package app.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvofen.gaokao.Print.UI.PrintFileSelectActivity;
import com.galvofen.gaokao.R;

import app.utils.Analytics;

import base.BaseFragment;

public class PrintIntroFragment extends BaseFragment {
  public static final String EXAM_URL =
          "http://www.printguide.example/papers/print/print_exam.html";
  public static final String RES_URL =
          "http://www.printguide.example/papers/print/print_res.html";
  /**
   * Starts at EXAM_URL to match examMode's initial true; change both through setExamMode so they
   * stay paired.
   */
  public String currentUrl = EXAM_URL;
  public boolean examMode = true;  // 打印模式为试卷的打印

  public static boolean isExamMode(PrintIntroFragment fragment) {
    return fragment.examMode;
  }

  public final void bindPrintButton() {
    // Needs the inflated view, so it is only called from onResume, after onCreateView.
    getView().findViewById(R.id.print).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Analytics.trackEvent("print_step_1");
        // Exam mode opens remote file selection and materials mode opens local; both pass true.
        if (isExamMode(PrintIntroFragment.this)) { // 试卷打印
          Analytics.trackEventValue("Mine_PrintClick", "PrintType", "Exam");
          PrintFileSelectActivity.startPrintFileSelect(PrintIntroFragment.this.getActivity(),
                  PrintFileSelectActivity.TYPE_REMOTE, true);
        } else {
          Analytics.trackEventValue("Mine_PrintClick", "PrintType", "Res");
          PrintFileSelectActivity.startPrintFileSelect(PrintIntroFragment.this.getActivity(),
                  PrintFileSelectActivity.TYPE_LOCAL, true);
        }
      }
    });
  }

  public final void loadIntroduction() {
    final WebView introduction = getView().findViewById(R.id.print_introduce);
    // Loads whichever page setExamMode last chose.
    introduction.loadUrl(currentUrl);
    introduction.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
  }

  public final void openPrintFileSelect() {
    // Starts the selection activity without the type extra that the print button passes.
    startActivity(new Intent(getActivity(), PrintFileSelectActivity.class));
  }

  /**
   * Keeps currentUrl in step with examMode; true selects the exam page, false selects the materials
   * page.
   */
  public void setExamMode(boolean mode) {
    examMode = mode;
    if (mode) {
      currentUrl = EXAM_URL;
    } else {
      currentUrl = RES_URL;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.print_introduce_layou, null);
  }

  @Override
  public void onResume() {
    // Runs on every resume, so the page and click listener are refreshed each time.
    loadIntroduction();
    bindPrintButton();
    super.onResume();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Logs only when the page becomes visible; hiding it logs nothing.
    if (isVisibleToUser) {
      if (examMode) {
        Analytics.trackEventValue("Mine_PrintClick", "PrintType", "Exam_Show");
      } else {
        Analytics.trackEventValue("Mine_PrintClick", "PrintType", "Res_Show");
      }
    }
    super.setUserVisibleHint(isVisibleToUser);
  }
}
