/*
 * Holds the localized texts for the two permission dialogs of SG_PermissionMgr: the request
 * explanation (need fields) and the notice that sends the user to settings (no fields). The
 * constructor reads all six strings once from the app resources, based on gamejava's current
 * language and country, and the getters only return those stored values.
 */
package org.cocos2dx.gamejava;

import android.support.v7.app.AppCompatActivity;

import com.starg.rainbow.R;

public class SG_PermissionInfo {
    private AppCompatActivity mActivity;
    private String needTitle;
    private String needContent;
    private String needBtnText;
    private String noTitle;
    private String noContent;
    private String noBtnText;

    public  SG_PermissionInfo(AppCompatActivity act) {
        mActivity = act;
        String languageName = gamejava.getCurrentLanguage();
        String countryName = gamejava.getCurrentCountry();
        // Language "zh" with country CN gets the _cn strings, any other zh country gets _tw, and
        // every other language gets _en; e.g. zh/TW gives _tw and fr/FR gives _en. A switch on a
        // null String throws NullPointerException, so the language must be non-null.
        switch (languageName) {
            case "zh":
                // The language match is case-sensitive, but the country is upper-cased first, so
                // "cn" also counts as CN; the country must be non-null on this path.
                if (countryName.toUpperCase().equals("CN")) {

                    needTitle = mActivity.getString(R.string.text_NeedPermissionsTitle_cn);
                    needContent = mActivity.getString(R.string.text_NeedPermissions_cn);
                    needBtnText = mActivity.getString(R.string.text_btnNeedPermissionsYES_cn);

                    noTitle = mActivity.getString(R.string.text_NoPermissionsTitle_cn);
                    noContent = mActivity.getString(R.string.text_NoPermissions_cn);
                    noBtnText = mActivity.getString(R.string.text_btnNoPermissionsYES_cn);
                } else {
                    needTitle = mActivity.getString(R.string.text_NeedPermissionsTitle_tw);
                    needContent = mActivity.getString(R.string.text_NeedPermissions_tw);
                    needBtnText = mActivity.getString(R.string.text_btnNeedPermissionsYES_tw);

                    noTitle = mActivity.getString(R.string.text_NoPermissionsTitle_tw);
                    noContent = mActivity.getString(R.string.text_NoPermissions_tw);
                    noBtnText = mActivity.getString(R.string.text_btnNoPermissionsYES_tw);
                }

                break;
            default:
                needTitle = mActivity.getString(R.string.text_NeedPermissionsTitle_en);
                needContent = mActivity.getString(R.string.text_NeedPermissions_en);
                needBtnText = mActivity.getString(R.string.text_btnNeedPermissionsYES_en);

                noTitle = mActivity.getString(R.string.text_NoPermissionsTitle_en);
                noContent = mActivity.getString(R.string.text_NoPermissions_en);
                noBtnText = mActivity.getString(R.string.text_btnNoPermissionsYES_en);
                break;
        }
    }

    public String getNeedTitle() {
        return needTitle;
    }

    public String getNeedContent() {
        return needContent;
    }

    public String getNeedBtnText() {
        return needBtnText;
    }

    public String getNoTitle() {
        return noTitle;
    }

    public String getNoContent() {
        return noContent;
    }

    public String getNoBtnText() {
        return noBtnText;
    }
}
