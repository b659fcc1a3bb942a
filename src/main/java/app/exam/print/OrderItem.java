/*
 * Parses one print order from JSON and builds the display text for its status, price summary,
 * printed file names, receiver and logistics. The status code string decides most of the text.
 * Three flags set after construction (deliverMode, multiLine, plainAddress) choose between a short
 * highlighted label and the full text. DeliveryInfo and PrintAddress are parsed only when the JSON
 * holds those objects, so deliver and address can stay null.
 */
package app.exam.print;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;

import org.json.JSONObject;

public class OrderItem {
    /**
     * Read once when the class loads from the application instance's resources, so
     * MainApplication.getInstance must already return a usable instance.
     */
    public static int HIGHLIGHT_COLOR = MainApplication.getInstance().getResources().getColor(R.color.tab_press_color);
    public boolean hidden;

    /**
     * The builders locate these labels with indexOf to place the highlight span, so the appended
     * text must match these constants exactly.
     */
    public static final String LOGISTICS_DETAIL_LABEL = "物流详情>>>";
    public static final String PRINT_DETAIL_LABEL = "打印详情>>>";
    public static final String RECEIVER_DETAIL_LABEL = "收件人详情 >>";

    public boolean isDeliverMode() {
        return deliverMode;
    }

    public   boolean    deliverMode = false ;


    public boolean isMultiLine() {
        return multiLine;
    }

    public   boolean    multiLine = false;

    public boolean isPlainAddress() {
        return plainAddress;
    }

    public   boolean    plainAddress = false;


    public long orderId;
    public String createTime;
    public String orderMsg;
    public String status;
    public String printMoney;
    public  String remark;
    public  String pdfNames;

    public DeliveryInfo deliver;

    public PrintAddress address;
    public  String statusNote ;


    public boolean isPrinting() {
        // Compares case-insensitively, unlike the other status checks. Both paid and printing
        // orders count as printing.
        return  status.equalsIgnoreCase("status_pay") || status.equalsIgnoreCase("status_print");
    }

    public static class DeliveryInfo {
        public  String extraDetail;

        public  String extraNote;

        public  long orderId;
        public  String  deliverNo;

        public  String deliverMsg;

        public String deliverName;

        public DeliveryInfo(JSONObject j) {
            // A missing order_id becomes 0. A missing deliver_msg becomes "", so the bracket
            // stripping below always has a string to work on.
            this.orderId = j.optLong("order_id",0);
            this.deliverNo = j.optString("deliver_no");
            this.deliverMsg = j.optString("deliver_msg","");
            this.deliverName = j.optString("deliver_name");
            deliverMsg = deliverMsg.replace("[","");
            deliverMsg = deliverMsg.replace("]","");
          }
    }

    public  boolean isPaid() {
        // Only a null status or "status_unpay" counts as unpaid; any other value, including an
        // unknown one, counts as paid.
        return  status != null &&  !status.equals("status_unpay")  ;
    }

    public static final String UPDATE_MARKER = "update";
    public String getLogisticsMessage() {
        String deliverMsg;
        // Requires deliver to be set. The message is split on the marker and the first segment is
        // kept unless it has two or fewer characters, in which case the second is used. For
        // example, "xupdatemoved" splits into "x" and "moved" and yields "moved".
        if(this.deliver.deliverMsg.contains(UPDATE_MARKER)){
            String [] arrs =  this.deliver.deliverMsg.split(UPDATE_MARKER);
            String first = arrs[0] ;
            if(first == null || first.length() <= 2) {
                first = arrs[1] ;
            }
            deliverMsg = first ;
        }else {
            deliverMsg = this.deliver.deliverMsg ;
        }
        return deliverMsg;
    }

    public static class PrintAddress {
        public  String createTime;

        public   long orderId;

        public   String printAddress;
        public   String printName;
        public   String printPhone;

        public PrintAddress(JSONObject j) {

                this.createTime = j.optString("create_time");
                this.orderId = j.optLong("order_id");
                this.printAddress = j.optString("print_address");
                this.printName = j.optString("print_name");
                this.printPhone = j.optString("print_phone_no");
           }

    }

    /**
     * org.json optString returns "" for a missing key. remark and statusNote are not read from the
     * JSON.
     */
    public OrderItem(JSONObject j) {
         orderId = j.optLong("order_id");
         createTime = j.optString("create_time");
         orderMsg = j.optString("order_msg");
         status = j.optString("order_status");
         printMoney = j.optString("print_money");
         pdfNames =  j.optString("pdf_names","");
         JSONObject _address =  j.optJSONObject("address");
         if(_address != null) {
             this.address = new PrintAddress(_address);
         }
         JSONObject _deliver =  j.optJSONObject("deliver");
        if(_deliver != null) {
            this.deliver = new DeliveryInfo(_deliver);
        }
    }

    public SpannableStringBuilder buildLogisticsText() {
        String displayText;
        // For shipped or signed orders, deliverMode shows carrier, number and the whole message
        // with each marker turned into a line break, without a highlight. Otherwise the first
        // message segment is shown plus the highlighted detail label. Cancelled orders and all
        // other statuses return fixed text early.
        if(status.equals("status_deliver") || status.equals("status_taken")) {
            if(deliverMode) {
                String deliverID =  deliver.deliverName + " 单号:" +deliver.deliverNo ;
                displayText = deliverID + "\n" + deliver.deliverMsg.replace(UPDATE_MARKER,"\n");
                return  new SpannableStringBuilder(displayText);
            }else {
                String deliverMsg = getLogisticsMessage();
                displayText  = deliverMsg +LOGISTICS_DETAIL_LABEL ;
            }
        }
        else if(status.equals("status_cancel")) {
            return new SpannableStringBuilder("订单已取消,已退款,无物流信息");
        }
        else  {
            return new SpannableStringBuilder("更新中，请稍后...");
        }
        // Only the branch that appends LOGISTICS_DETAIL_LABEL reaches here, so pos is never -1.
        int pos = displayText.indexOf(LOGISTICS_DETAIL_LABEL);
        SpannableStringBuilder  ssb = new SpannableStringBuilder(displayText);
        ssb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR),pos,pos+LOGISTICS_DETAIL_LABEL.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public  String getViewDetailText() {
        return  getStatusText() + " 查看详情 >>";
    }
    public  String getPrintDetailText() {
        // Only the first two names are shown, each on its own line, followed by the label. For
        // example, "a-b-c" gives "a\nb\n打印详情>>>".
        if(pdfNames.contains("-")) {
            String [] arrs = pdfNames.split("-");
            String result = "";
            for(int i =0; i< arrs.length ;i++) {
                if(i >= 2) {
                    break; //只显示两个名字
                }
                result += arrs[i];
                result += "\n";
            }
            result += PRINT_DETAIL_LABEL;
            return result;
        }else {
            return pdfNames + "\n" +PRINT_DETAIL_LABEL;
        }
    }

    public  String getStatusText() {
        // status must be non-null here, since equals is called on it; unrecognised codes fall
        // through to "未知".
        if(status.equals("status_unpay")) {
            return "未支付";
        }
        else if(status.equals("status_pay")) {
            return "打印中";
        }
        else if(status.equals("status_print")) {
            return "打印中";
        }
        else if(status.equals("status_deliver")) {
            return "已发货";
        }
        else if(status.equals("status_taken")) {
            return "已签收";
        }
        else if(status.equals("status_cancel")) {
            return "已取消";
        }
        else {
            return "未知" ;
        }
    }

    public  String getSummaryText() {
        printMoney.indexOf(".");
        // Keeps the first 16 characters of createTime, which must be at least that long or
        // substring throws.
        return createTime.substring(0,16) + "\n￥" + printMoney  ;
    }

    public  long getOrderId() {
        return orderId;
    }

    public SpannableStringBuilder buildPdfNamesSpan( ) {
        SpannableStringBuilder   ssb;
        // multiLine lists every name on its own line with no label. Otherwise the two-name text is
        // used with its label highlighted.
        if(multiLine) {
            String s = pdfNames.replace("-","\n");
            ssb = new SpannableStringBuilder(s);
        }else {
            String displayText = getPrintDetailText();
            int pos = displayText.indexOf(PRINT_DETAIL_LABEL);
            ssb = new SpannableStringBuilder(displayText);
            ssb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR),pos,pos+PRINT_DETAIL_LABEL.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public String getPdfNamesText( ) {
        return pdfNames.replace("-","\n");
    }


    public SpannableStringBuilder buildReceiverSpan( ) {
        // The full string is built first, so address must be set even when only the short label is
        // shown.
        String  sb = address.printName+" "+address.printPhone+" \n地址: "+address.printAddress  +"\n";
        SpannableStringBuilder   ssb;
        if(plainAddress) {
            ssb = new SpannableStringBuilder(sb);
        }else {
            String displayText  = "收件人详情 >>" ;
            sb = displayText;
            ssb = new SpannableStringBuilder(sb);
            // The span 0 to 8 covers the whole label: five characters, a space and ">>".
            ssb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR),0,8,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public void setDeliverMode(boolean deliverMode) {
        this.deliverMode = deliverMode;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public void setPlainAddress(boolean plainAddress) {
        this.plainAddress = plainAddress;
    }

    /**
     * Changes only the status; every other field keeps its value.
     */
    public void markCancelled() {
        // 更新为已取消状态
        status = "status_cancel";
    }
}
