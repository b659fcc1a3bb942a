/*
 * Stands in for the city picker's com.lljjcoder.style.citypickerview.CityPickerView (not served
 * here): three lists in turn (province, city, district) from the small list it ships.
 */
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

public class CityPickerView {
    /** Province|city:district,district;city:district,... */
    private static final String[] AREAS = {
            "北京市|北京市:东城区,西城区,朝阳区,海淀区",
            "上海市|上海市:黄浦区,徐汇区,浦东新区",
            "广东省|广州市:天河区,越秀区,海珠区;深圳市:福田区,南山区,宝安区",
            "江苏省|南京市:玄武区,鼓楼区;苏州市:姑苏区,吴中区",
            "四川省|成都市:锦江区,武侯区;绵阳市:涪城区,游仙区",
            "新疆维吾尔自治区|乌鲁木齐市:天山区,沙依巴克区;喀什地区:喀什市,疏附县",
            "西藏自治区|拉萨市:城关区,堆龙德庆区;日喀则市:桑珠孜区",
    };

    private Context context;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * In this stub the config is ignored and the picker always offers the same province, city and
     * district lists; the library's picker keeps the config it is given and applies it when it is
     * shown.
     */
    public void setConfig(CityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        final String[] provinces = new String[AREAS.length];
        for (int i = 0; i < AREAS.length; i++) {
            provinces[i] = AREAS[i].split("\\|")[0];
        }
        choose("选择省份", provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int p) {
                final String[] cities = AREAS[p].split("\\|")[1].split(";");
                final String[] cityNames = new String[cities.length];
                for (int i = 0; i < cities.length; i++) {
                    cityNames[i] = cities[i].split(":")[0];
                }
                final ProvinceBean province = new ProvinceBean(provinces[p]);
                choose("选择城市", cityNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int c) {
                        final String[] districts = cities[c].split(":")[1].split(",");
                        choose("选择区县", districts, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int d) {
                                listener.onSelected(province, new CityBean(cityNames[c]), new DistrictBean(districts[d]));
                            }
                        });
                    }
                });
            }
        });
    }

    private void choose(String title, String[] names, DialogInterface.OnClickListener onChosen) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, onChosen)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
