/*
 * Shows the order_list_layout screen; initView is empty, so nothing beyond the layout itself is
 * set up.
 */
package com.galvofen.gaokao.Print;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.R;

public class PrintOrderListActivity extends BaseActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.order_list_layout);

    initView();
  }

  private void initView() {}
}
