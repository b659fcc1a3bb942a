/*
 * Collects a print order's recipient name, phone, SMS code, province/city/district and street
 * address, prices the order, and places it through Alipay or WeChat Pay using inherited request
 * and parameter-builder methods. The chosen materials and their price live in the SelectionManager
 * singleton; the list adapter, the delete dialog and the fee calculation all read it directly, so
 * removing an item there changes both the list and the fee. calculateFee fills printFee,
 * shippingFee and totalPrice, and the city string decides the remote-area surcharge. A pay click
 * runs calculateFee, then validateInput (which saves the address through AppConfig), then
 * checkShippingAndPay, which may ask for confirmation before dispatching to the chosen payment.
 */
package com.galvofen.gaokao.Print;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.exam.print.SelectableItem;
import app.exam.print.SelectionManager;
import app.poetry.store.AppConfig;
import exam.UserSession;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.R;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import statusbar.StatusBarUtil;

/** 支付页面：输入收件信息、计算运费、调用支付宝/微信下单 */
public class PrintOrderInputActivity extends AbsPrintPayActivity {

  /** 不满包邮门槛时收取的快递费 */
  public static final float SMALL_ORDER_FEE = 5f;
  /** 新疆/西藏地区运费 */
  public static final float REMOTE_AREA_FEE = 18f;
  /** 免运费门槛 */
  public static final float FREE_SHIPPING_THRESHOLD = 25f;

  // ==================== 当前订单状态 ====================

  /** 收件人姓名 */
  private String receiverName;
  /** 收件人手机号 */
  private String receiverPhone;
  /** 省市区选择结果，如「北京市北京市朝阳区」 */
  private String city = "";
  /** 详细地址 */
  private String detailAddress = "";
  /** 总金额：资料费 + 运费 */
  private float totalPrice = 0;
  /** 资料费 */
  private float printFee = 0;
  /** 快递运费 */
  private float shippingFee = 0;

  /** 城市三级联动选择器 */
  private CityPickerView cityPicker = new CityPickerView();

  /** 选择城市按钮 */
  private Button selectCityButton;

  /** 已选资料列表 Adapter */
  private BaseAdapter pdfAdapter = null;

  /** 支付方式枚举：支付宝 / 微信 */
  public enum PAY_TYPE {
    PAY_TYPE_Ali,
    PAY_TYPE_WeChat;

    /** 返回所有支付方式的静态数组：[支付宝, 微信] */
    public static PAY_TYPE[] allTypes() {
      // A new array is built on each call, always ordered Alipay then WeChat.
      return new PAY_TYPE[] { PAY_TYPE_Ali, PAY_TYPE_WeChat };
    }
  }

  public PrintOrderInputActivity() {}

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setStatusBar(this, true, Color.WHITE);
    setContentView(R.layout.order_pay_layout);

    // The picker must be initialised with this activity before showCityPicker can open it.
    cityPicker.init(this);

    // initView must run first: bindSelectCityClick and restoreSavedInfo both use selectCityButton,
    // which stays null until initView assigns it.
    initView();
    bindSelectCityClick();
    bindMoneyDetailClick();
    bindCloseButton(R.id.cancel_pay);
    // This runs before restoreSavedInfo, so the fee first shown is computed with the empty default
    // city. A saved city only affects shipping once a pay click or a picker selection recalculates
    // it.
    refreshOrderView();
    bindPayClicks();
    initPdfList();
    bindFileSelectButton(R.id.to_add_exam);
    bindOptionalFileSelectButton(R.id.to_add_res);
    bindSendCodeButton(R.id.send_code_btn);
    restoreSavedInfo();
  }

  // ==================== 内部方法 ====================

  /** 刷新订单 UI：重新计算运费、更新费用文字和资料列表标题 */
  private void refreshOrderView() {
    // Runs first so printFee is current before it is displayed.
    calculateFee();
    // Only the material fee is shown here; shipping is added into totalPrice but not displayed.
    updatePriceText(printFee);
    updateDetailTitle();
  }

  /** 更新费用显示文字和支付宝/微信支付按钮文字 */
  private void updatePriceText(float money) {
    ((TextView) findViewById(R.id.money_show)).setText("打印费用:" + money + "元");
    ((TextView) findViewById(R.id.btn_pay_ali_text)).setText("  支付宝支付");
    ((TextView) findViewById(R.id.btn_pay_wechat_text)).setText("  微信支付");
  }

  /** 更新"订单详情（N套）"标题 */
  private void updateDetailTitle() {
    ((TextView) findViewById(R.id.detail))
        .setText("订单详情(" + SelectionManager.getInstance().getItems().size() + "套)");
  }

  /** 根据收件地址判断运费：满25包邮、新疆/西藏加收、不满加5元 */
  private void calculateFee() {

    // Example: printFee 20 with a Guangdong address gives shipping 5 and total 25; printFee 30
    // gives shipping 0 and total 30. An address starting with 新疆 or 西藏 gives 18 whatever printFee
    // is.
    printFee = SelectionManager.getInstance().getTotalPrice();
    if (city.startsWith("新疆") || city.startsWith("西藏")) {
      shippingFee = REMOTE_AREA_FEE;
    } else {
      if (printFee < FREE_SHIPPING_THRESHOLD) {
        shippingFee = SMALL_ORDER_FEE;
        // The free-shipping toast appears on every recalculation that lands here, including at
        // startup and after each deletion.
        Toast.makeText(this, "满25元包邮", Toast.LENGTH_LONG).show();
      } else {
        shippingFee = 0;
      }
    }

    totalPrice = (shippingFee + printFee);
  }

  /** 校验收件人姓名、手机号、验证码、地址，并保存到 AppConfig；未登录用户跳转注册 */
  private boolean validateInput() {
    receiverName = ((EditText) findViewById(R.id.input_name)).getText().toString();
    receiverPhone = ((EditText) findViewById(R.id.input_phone)).getText().toString();
    detailAddress = ((EditText) findViewById(R.id.input_place_detail)).getText().toString();
    // The city is re-read from the button text, which the picker and restoreSavedInfo keep equal
    // to the field.
    city = ((Button) (findViewById(R.id.select_city))).getText().toString();
    String inputCode = ((EditText) findViewById(R.id.phone_code_input)).getText().toString();
    inputCode = inputCode.trim();

    // An empty name gets both a toast and a dialog; the other failures show only a dialog.
    if (receiverName.length() <= 0) {
      Toast.makeText(this, "请输入收件人姓名", Toast.LENGTH_LONG).show();
      showTipDialog("请输入收件人", "请输入收件人信息");
      return false;
    }

    // Only the length is checked, so any 11 characters pass.
    if (receiverPhone.length() != 11) {
      showTipDialog("请输入手机号", "请输入收件人手机号");
      return false;
    }
    // The trimmed input must equal the inherited verifyCode exactly; a null verifyCode never
    // matches.
    if (!inputCode.equals(verifyCode)) {
      showTipDialog("手机验证码错误", "请输入正确的验证码");
      return false;
    }
    if (city.length() <= 0) {
      showTipDialog("地址选择错误", "请选择正确的地址");
      return false;
    }
    if (detailAddress.length() <= 0) {
      showTipDialog("请填写详细地址", "请填写详细地址");
      return false;
    }

    // The login check comes after the field checks, so field errors are reported first. The
    // address is saved only when the user is logged in and every check passes.
    if (!UserSession.getInstance().isLoggedIn()) {
      startActivity(new Intent(this, RegisterActivity.class));
      Toast.makeText(this, "请先登录注册", Toast.LENGTH_LONG).show();
      return false;
    } else {
      // restoreSavedInfo reads these values back the next time the screen opens.
      AppConfig.getInstance().savePrinterInfo(receiverName, receiverPhone, city, detailAddress);
      return true;
    }
  }

  /** 调用支付宝下单：传入收件信息、总价、资料名 */
  private void submitAliOrder() {
    String names = SelectionManager.getInstance().joinNames();
    // City and street are joined with no separator, and the total is passed as float text, e.g.
    // 25f becomes "25.0".
    requestAliPayOrder(
        buildAliPayParams(
            UserSession.getInstance().getPhone(),
            receiverName,
            receiverPhone,
            city + detailAddress,
            SelectionManager.getInstance().getTotalCount() + "",
            totalPrice + "",
            names));
  }

  /** 调用微信下单：传入收件信息、总价、资料名 */
  private void submitWeChatOrder() {
    // Only the WeChat path shows a loading dialog before the request.
    showLoadingDialog("下单中，请稍后...");
    String names = SelectionManager.getInstance().joinNames();

    requestWxPay(
        buildWeChatPayParams(
            UserSession.getInstance().getPhone(),
            receiverName,
            receiverPhone,
            city + detailAddress,
            SelectionManager.getInstance().getTotalCount() + "",
            totalPrice + "",
            names));
  }

  /** 根据支付类型分发到支付宝或微信下单 */
  private void pay(PAY_TYPE pay_type) {
    // Any value other than WeChat, including null, goes to Alipay.
    if (pay_type == PAY_TYPE.PAY_TYPE_WeChat) {
      submitWeChatOrder();
    } else {
      submitAliOrder();
    }
  }

  /** 支付宝支付按钮点击：校验输入 → 检查运费提醒 → 调用支付宝 */
  private void payAli() {
    // Recalculates first so shippingFee and totalPrice match the current selection before
    // validation and payment.
    calculateFee();

    if (validateInput()) {
      checkShippingAndPay(PAY_TYPE.PAY_TYPE_Ali);
    }
  }

  /** 微信支付按钮点击：校验输入 → 检查运费提醒 → 调用微信 */
  private void payWeChat() {
    calculateFee();

    if (validateInput()) {
      checkShippingAndPay(PAY_TYPE.PAY_TYPE_WeChat);
    }
  }

  /** 下单前检查运费提醒（满25包邮/偏远地区加收），用户确认后才真正下单 */
  private void checkShippingAndPay(PAY_TYPE pay_type) {
    // The exact float comparisons hold because calculateFee only ever assigns 0, REMOTE_AREA_FEE
    // or SMALL_ORDER_FEE, so one branch always matches.
    if (shippingFee == 0) {
      pay(pay_type);
    } else if (shippingFee == REMOTE_AREA_FEE) {
      DialogView dialog =
          DialogView.createWithTitleAndButtons(
              this,
              "温馨提示",
              "新疆和西藏地区将收取" + (int) REMOTE_AREA_FEE + "元运费，您确定要下单吗？",
              "再看看",
              "确定");
      dialog.show();
      // The order is placed only from onSure. The listener is attached after show(), and the other
      // button places no order.
      dialog.setSureListener(
          new DialogView.SureListener() {
            @Override
            public void onSure() {
              pay(pay_type);
            }
          });
    } else if (shippingFee == SMALL_ORDER_FEE) {
      DialogView dialog =
          DialogView.createWithTitleAndButtons(
              this,
              "满25包邮",
              "您的订单不满25元，将收5元快递费，您可以继续添加点资料！",
              "再加点",
              "直接下单");
      dialog.show();
      dialog.setSureListener(
          new DialogView.SureListener() {
            @Override
            public void onSure() {
              pay(pay_type);
            }
          });
    }
  }

  // ==================== 绑定方法（onCreate 中逐项调用） ====================

  /** 绑定"选择城市"按钮点击：隐藏键盘 → 弹出省市区选择器 */
  private void bindSelectCityClick() {
    // Needs selectCityButton, which initView assigns.
    selectCityButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            GroupPdfSelectActivity.hideKeyboard(PrintOrderInputActivity.this);
            showCityPicker();
          }
        });
  }

  /** 绑定"费用说明"按钮点击：弹出运费规则提示对话框 */
  private void bindMoneyDetailClick() {
    findViewById(R.id.money_detail)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                showTipDialog("费用说明", "1：满25元包邮，不满25元需加5元运费，新疆西藏除外。\n2：新疆、西藏运费18元。")
                    .setTitleGravity(Gravity.LEFT);
              }
            });
  }

  /** 绑定支付宝、微信两个支付按钮点击事件 */
  private void bindPayClicks() {
    findViewById(R.id.btn_pay_ali)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                payAli();
              }
            });

    findViewById(R.id.btn_pay_wechat)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                payWeChat();
              }
            });
  }

  /** 点击资料列表删除按钮的监听：弹出确认框，确认后移除并刷新 */
  private View.OnClickListener deleteClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The tag holds the row position set in getView. Because the list is redrawn after every
          // deletion, the tags stay in step with the manager's current list.
          int i = (int) v.getTag();
          SelectableItem item =
              SelectionManager.getInstance().getItems().get(i);
          showDeleteConfirm(item);
        }
      };

  /** 弹出删除确认对话框：取消则关闭，确定则移除资料并刷新列表和费用 */
  private void showDeleteConfirm(final SelectableItem item) {
    DialogView dialog = DialogView.createWithTitleAndButtons(this, "温馨提示", "您确定要删除" + item.getTitle() + "吗？", "取消", "确定");
    dialog.show();
    dialog.setSureListener(
        new DialogView.SureListener() {
          @Override
          public void onSure() {
            // The item is removed from the manager, the adapter is notified (it reads the manager
            // directly), and refreshOrderView recomputes the fee and the count in the title.
            SelectionManager.getInstance().deselectAndRemove(item);
            pdfAdapter.notifyDataSetChanged();
            refreshOrderView();
            Toast.makeText(PrintOrderInputActivity.this, "删除成功", Toast.LENGTH_LONG).show();
          }
        });
  }

  /** 资料列表的 Adapter：每项显示两行文字和删除按钮 */
  private class PdfDeleteAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Reads the live list size from the manager rather than a copy, so notifyDataSetChanged is
      // enough to reflect removals.
      return SelectionManager.getInstance().getItems().size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // Recycled rows are reused; only a missing row is inflated, without a parent.
      if (convertView == null) {
        view =
            LayoutInflater.from(PrintOrderInputActivity.this)
                .inflate(R.layout.pdf_item_delete_layout, null);
      }
      SelectableItem item =
          SelectionManager.getInstance().getItems().get(position);
      TextView countView = view.findViewById(R.id.name);
      // The view with id name shows the count label and the view with id place shows the remark.
      countView.setText(item.getCountLabel());

      TextView nameView = view.findViewById(R.id.place);
      nameView.setText(item.getRemark());

      TextView delete = view.findViewById(R.id.delete_pdf);
      // The position tag and listener are set again on every bind, so a recycled row never keeps
      // the tag of its previous position.
      delete.setTag(position);
      delete.setOnClickListener(deleteClickListener);

      return view;
    }
  }

  /** 初始化资料列表：设置 ListView 的 Adapter */
  private void initPdfList() {
    ListView fileList = findViewById(R.id.pdf_list_view);

    pdfAdapter = new PdfDeleteAdapter();
    fileList.setAdapter(pdfAdapter);
  }

  /** 恢复上次保存的收件信息（姓名、手机号、城市、详细地址），方便用户不用重新输入 */
  private void restoreSavedInfo() {
    // Restores only when a saved name exists; the phone, city and detail values are then used as
    // stored.
    if (AppConfig.getInstance().getPrintName() != null) {
      ((EditText) findViewById(R.id.input_name)).setText(AppConfig.getInstance().getPrintName());
      ((EditText) findViewById(R.id.input_phone))
          .setText(AppConfig.getInstance().getPrinterPhoneNo());
      // The restored city is written to the field and the button, but the fee is not recalculated
      // here.
      city = AppConfig.getInstance().getPrinterCity();
      selectCityButton.setText(city);
      ((EditText) findViewById(R.id.input_place_detail))
          .setText(AppConfig.getInstance().getPrinterDetailPlace());
    }
  }

  // ==================== 视图初始化与城市选择 ====================

  /** 初始化选择城市按钮并更新详情标题 */
  private void initView() {
    selectCityButton = findViewById(R.id.select_city);

    updateDetailTitle();
  }

  /** 弹出省市区三级联动选择器，选择结果存入 city 并刷新运费 */
  private void showCityPicker() {
    // A fresh default config and a new listener replace the previous ones each time the picker
    // opens.
    CityConfig cityConfig = new CityConfig.Builder().build();
    cityPicker.setConfig(cityConfig);
    cityPicker.setOnCityItemClickListener(
        new OnCityItemClickListener() {
          @Override
          public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
            // The names are concatenated with no separator, e.g. 北京市 + 北京市 + 朝阳区 gives 北京市北京市朝阳区,
            // so startsWith in calculateFee tests the province name.
            PrintOrderInputActivity.this.city =
                province.getName() + city.getName() + district.getName(); // 格式如：北京市北京市朝阳区
            PrintOrderInputActivity.this.city = PrintOrderInputActivity.this.city.trim();

            selectCityButton.setText(PrintOrderInputActivity.this.city);
            // Recomputes shipping right away, e.g. choosing a 新疆 address changes shipping to 18.
            refreshOrderView();
          }

          @Override
          public void onCancel() {}
        });
    cityPicker.showCityPicker();
  }
}
