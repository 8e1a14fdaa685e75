/*
 * Screen for exchanging products: it loads a two-column product grid and banner images through a
 * ProductContract presenter, and lets the user type or pick a phone number for which products are
 * looked up and bought. The presenter is created in onCreateView and reports back through
 * showProducts, showProductBanners, showLoading, onLoading, onError and showPurchaseResult. A
 * number reaches presenter.loadProduct from the saved account value, from the formatted EditText
 * once it holds 13 characters, or from a contact chosen in the system picker. Tapping a product
 * checks the typed number and opens a bottom payment dialog, whose confirm button calls
 * purchaseProduct with the selected product, number and payment row.
 */
package net.symemex.android.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.ActivityList;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.CommunityActivity;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.activity.RegisterActivity;
import net.symemex.android.adapter.PayTypeAdapter;
import net.symemex.android.adapter.ProductAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.Product;
import net.symemex.android.entity.UIBanner;
import net.symemex.android.uicontrol.contract.ProductContract;
import net.symemex.android.uicontrol.presenter.ProductPresenter;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.banner.Banner;
import net.symemex.android.views.banner.BannerCallback;
import net.symemex.android.views.banner.BannerImageLoader;
import net.symemex.android.views.banner.BannerTransformer;
import net.symemex.android.views.dialog.BottomDialog;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.recyclerview.XRecyclerView;

/**
 * 兑换商品的fragment
 */

public class BuyFragment extends BaseFragment implements b.a.a.c.a_2, ItemClickListener, ProductContract.ProductView, BannerCallback{
    private Unbinder unbinder;
    /**
     * READ_CONTACTS status saved in onClick before the request; onRequestPermissionsResult reads
     * this stored value.
     */
    private int permissionStatus;
    private ProductContract.Presenter presenter;
    private ProductAdapter productAdapter;
    private List<Product> products = new ArrayList<>();
    private LoginDialog loadingDialog;
    private BottomDialog payDialog;
    private Product selectedProduct;
    /**
     * Row index chosen in the payment list, reset to 0 whenever the dialog opens and sent as the
     * payment type to purchaseProduct.
     */
    private int payType = 0;
    private List<UIBanner> bannerList;
    /**
     * Number with all whitespace removed, used for lookups and for the purchase.
     */
    private String phoneNumber = null;
    @BindView(R.id.buy_symemex_banners)
    Banner mBanner;
    @BindView(R.id.contact_btn)
    ImageButton contactBtn;
    @BindView(R.id.goods_list_recycle)
    XRecyclerView xRecyclerView;
    @BindView(R.id.user_phone_order)
    EditText userPhone;
    @BindView(R.id.buy_vip_toolbar)
    Toolbar mToolbar;
    /**
     * Image URLs handed to mBanner; showProductBanners replaces them when banners arrive.
     */
    private List<String> bannerImages;

    /**
     * 创建BuyFragment的实例
     *
     * @return BuyFragment 实例
     */
    public static BuyFragment newInstance() {
        // The bundle is left empty; nothing in this class reads fragment arguments.
        Bundle bundle = new Bundle();
        BuyFragment fragment = new BuyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @OnClick({R.id.contact_btn, R.id.user_phone_order})
    public void onClick(View view) {
        // On API 23+ the picker opens only when READ_CONTACTS is already granted, otherwise the
        // permission is requested; older versions open the picker directly. Request code 0 for the
        // picker is what onActivityResult checks.
        if (view.getId() == R.id.contact_btn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                    // Request code 5 must match the check in this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 5);
                } else {
                    //跳到系统的电话薄界面
                    Uri contact = Uri.parse("content://contacts/people");
                    Intent intent = new Intent(Intent.ACTION_PICK, contact);
                    startActivityForResult(intent, 0);
                }
            } else {
                //跳到系统的电话薄界面
                Uri contact = Uri.parse("content://contacts/people");
                Intent intent = new Intent(Intent.ACTION_PICK, contact);
                startActivityForResult(intent, 0);
            }
        } else if (view.getId() == R.id.user_phone_order) {
            userPhone.setFocusable(true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_buy, container, false);
        // The Unbinder is kept so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        mToolbar.setNavigationIcon(R.drawable.back_xhdpi);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
                // -1 equals Activity.RESULT_OK, reported to the host activity.
                activity.setResult(-1);
            }
        });
        loadingDialog = new LoginDialog(context);
        bannerList = new ArrayList<>();
        new ProductPresenter(context, apiService, appManager, this, permissionState, accountService);
        productAdapter = new ProductAdapter(context, products);
        // The first load uses the saved number, or "-1" when "phoneNnmber" has no value.
        this.presenter.loadProduct(accountService.getString("phoneNnmber", "-1"));
        this.presenter.refresh();
        xRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(this);
        MobclickAgent.onEvent(context, "btn_vip");
        initPhoneInput();
        bannerImages = new ArrayList<>();
        this.bannerImages.add("http://www.baidu.png");
        // The banner starts with one entry, is updated in place by showProductBanners, and
        // switches image every 5000 ms.
        this.mBanner.setImages(bannerImages).setImageLoader(new BannerImageLoader()).setOnBannerListener(this).start();
        this.mBanner.setBannerAnimation(BannerTransformer.DEFAULT);
        this.mBanner.setDelayTime(5000);
        return root;
    }

    private void initPhoneInput() {
        String savedPhone = accountService.getString("phoneNnmber");
        // Shown only when a number is saved ("" or "none" when none is bound). For example, 12345678901 is shown as "123
        // 4567 8901" (13 characters).
        if (savedPhone.length() >= 11) {
        String phone = savedPhone.substring(0, 3) + " " + savedPhone.substring(3, 7) + " " + savedPhone.substring(7, 11);
        userPhone.setText(phone);
        userPhone.setSelection(userPhone.getText().length());
        }
        // The watcher is added after the prefilled setText, so the saved number does not itself
        // start a lookup through onTextChanged.
        userPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = 0;
                // Any exception while reformatting is printed and the text stays as it is.
                try {
                    // 按 3-4-4 的格式插入空格，输满13位后按号码查询
                    String phoneNum = s.toString();
                    len = phoneNum.length();
                    // setText below re-enters onTextChanged: typing "1234" becomes "123 4" (length
                    // 5), and deleting back to "123 " becomes "123" (length 3); neither new length
                    // is 4 or 9, so it does not repeat.
                    if (len == 4) {
                        String lastIndex = phoneNum.substring(3);
                        if (lastIndex.equals(new String(" "))) {
                            phoneNum = phoneNum.substring(0, 3);
                            userPhone.setText(phoneNum);
                            userPhone.setSelection(phoneNum.length());
                        } else {
                            phoneNum = phoneNum.substring(0, 3) + " " + phoneNum.substring(3);
                            userPhone.setText(phoneNum);
                            userPhone.setSelection(phoneNum.length());
                        }
                    } else if (len == 9) {
                        String lastIndex = phoneNum.substring(8);
                        if (lastIndex.equals(new String(" "))) {
                            phoneNum = phoneNum.substring(0, 8);
                            userPhone.setText(phoneNum);
                            userPhone.setSelection(phoneNum.length());
                        } else {
                            phoneNum = phoneNum.substring(0, 8) + " " + phoneNum.substring(8);
                            userPhone.setText(phoneNum);
                            userPhone.setSelection(phoneNum.length());
                        }
                    }
                    // 13 characters are 11 digits plus two spaces; the keyboard is hidden and the
                    // spaces removed, so "123 4567 8901" is looked up as "12345678901".
                    if (len == 13) {
                        loadingDialog.show();
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                                hideSoftInputFromWindow(userPhone.getWindowToken(), 0);
                        phoneNumber = userPhone.getText().toString().trim().replaceAll("\\s*", "");
                        presenter.loadProduct(phoneNumber);
                        LogUtils.logDebug("执行");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the presenter before dropping it, then releases the bound views through the
        // Unbinder and clears the list and dialog references.
        productAdapter.clear();
        presenter.onStop();
        presenter = null;
        unbinder.unbind();
        products = null;
        unbinder = null;
        loadingDialog = null;
        payDialog = null;
        super.onDestroy();
    }

    @Override
    public void onItemViewClick(View view, int position) {
        // Spaces are stripped before RegisterActivity.isValidInput checks the number; an empty or
        // rejected number shows a toast and opens no dialog.
        phoneNumber = userPhone.getText().toString().trim().replaceAll("\\s*", "");
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (RegisterActivity.isValidInput(phoneNumber)) {
                showPayDialog();
                // The adapter position is one ahead of the list index: position 1 selects
                // products.get(0).
                selectedProduct = products.get(position - 1);
            } else {
                ToastUtils.showToast(context, "手机号码错误");
            }
        } else {
            ToastUtils.showToast(context, "手机号不能为空");
        }
    }

    /**
     * 显示支付Dialog
     */
    private void showPayDialog() {
        // payType and the adapter's selected row both start at 0, so confirming without tapping a
        // row sends 0.
        payType = 0;
        payDialog = BottomDialog.create(getFragmentManager());
        payDialog.setViewListener(new BottomDialog.BottomDialogCallback() {
            @Override
            public void bindView(View bindView) {
                // Views come from the payment_dialog layout set below; price and product name are
                // read from selectedProduct when the view is bound.
                Button buttons = (Button) bindView.findViewById(R.id.confirm_pay_btns);
                TextView payMoneys = (TextView) bindView.findViewById(R.id.pay_moneys);
                TextView order = (TextView) bindView.findViewById(R.id.vip_type_show);
                ListView listView = (ListView) bindView.findViewById(R.id.pay_types_list);
                ImageButton finish = (ImageButton) bindView.findViewById(R.id.finish_pay_dialog);
                payMoneys.setText(selectedProduct.getPrice() + "元");
                order.setText("订单: " + selectedProduct.getProduct_name());
                final PayTypeAdapter payTypeAdapter = new PayTypeAdapter(context);
                listView.setAdapter(payTypeAdapter);
                payTypeAdapter.setSelectedPosition(0);
                finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payDialog.dismiss();
                    }
                });
                buttons.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payDialog.dismiss();
                        MobclickAgent.onEvent(context, "btn_pay");
                        // Uses phoneNumber as last set in onItemViewClick, not the current field
                        // text.
                        presenter.purchaseProduct(selectedProduct.getProduct_id(), phoneNumber, payType);
                        LogUtils.logDebug("开始支付,支付方式" + payType);
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        payTypeAdapter.setSelectedPosition(position);
                        // The tapped row index becomes the payment type passed to purchaseProduct.
                        payType = position;
                    }
                });
            }
        }).setLayoutRes(R.layout.payment_dialog)
                .setDimAmount(0.6f)
                .setTag("BottomDialog").show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only request code 5 from onClick is handled here, and the test reads permissionStatus as
        // stored before the request rather than grantResults. The results are then also passed to
        // b.a.a.c.a together with this fragment.
        if (requestCode == 5 && permissionStatus == PackageManager.PERMISSION_GRANTED) {
            //跳到系统的电话薄界面
            Uri contact = Uri.parse("content://contacts/people");
            Intent intent = new Intent(Intent.ACTION_PICK, contact);
            startActivityForResult(intent, 0);
        }
        LogUtils.logDebug("需要权限");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        b.a.a.c.a(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String phones = null;
        // -1 is Activity.RESULT_OK and 0 is the picker's request code.
        if (resultCode == -1 && requestCode == 0) {
            ContentResolver reContentResolverol = context.getContentResolver();
            Uri contactData = data.getData();
            //查询获取到手机通讯录的数据库
            Cursor cursor = reContentResolverol.query(contactData, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // The picked contact's _ID selects its phone rows; the loop keeps the last NUMBER,
                // so a contact with several numbers gives the final one and one with none leaves
                // phones null.
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phones2 = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                while (phones2.moveToNext()) {
                    phones = phones2.getString(phones2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();
                phones2.close();
                //设置联系人到手机号
                userPhone.setText(phones);
                if (userPhone.getText().toString().trim().length() == 13) {
                    return;
                }
                loadingDialog.show();
                // Other lengths are sent with all whitespace removed, e.g. "12345678901" as is.
                phoneNumber = userPhone.getText().toString().trim().replaceAll("\\s*", "");
                presenter.loadProduct(phoneNumber);
            }
        }
    }

    @Override
    public void b(int requestCode, List<String> perms) {
        // When b.a.a.c.a(this, perms) returns true, a b.a.a.b_2.a_2 dialog is shown with a message
        // asking for contacts access.
        if (b.a.a.c.a(this, perms)) {
            new b.a.a.b_2.a_2(this, "需要获取您的联系人列表才能操作").a().a();
        }
    }

    @Override
    public void a(int requestCode, List<String> perms) {
        //跳到系统的电话薄界面
        Uri contact = Uri.parse("content://contacts/people");
        // Opens the same contact picker with request code 0 as onClick does.
        Intent intent = new Intent(Intent.ACTION_PICK, contact);
        startActivityForResult(intent, 0);
    }

    @Override
    public void showPurchaseResult(Boolean serverReceived) {
        // The grid is emptied whatever serverReceived holds.
        products.clear();
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(ProductContract.Presenter productPresenter) {
        this.presenter = productPresenter;
    }

    @Override
    public void showProducts(List<Product> products) {
        // Refills the same list object that was passed to the ProductAdapter constructor, then
        // notifies the adapter.
        this.products.clear();
        for (Product product : products) {
            this.products.add(product);
        }
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProductBanners(List<UIBanner> banners) {
        // An empty list keeps the current images. Otherwise the banners are appended to
        // bannerList, which onBannerClick indexes, and the image list is rebuilt from them.
        if (banners.size() > 0) {
            this.bannerList.addAll(banners);
            this.bannerImages.clear();
            for (UIBanner banner : banners) {
                bannerImages.add(banner.getImg());
            }
            this.mBanner.update(bannerImages);
        }
    }

    @Override
    public void onBannerClick(int position) {
        // position indexes bannerList. Open mode 1 starts an in-app screen chosen by type 2 to 5;
        // mode 2 starts BindPhoneActivity with type 6 plus the banner's title, url and image.
        // Other modes or types do nothing.
        if (bannerList.size() > 0) {
            UIBanner banner = bannerList.get(position);
            LogUtils.logDebug(banner.getType() + "打开状态" + banner.getOpenMode());
            if (banner.getOpenMode() == 1) {
                if (banner.getType() == 2) {
                    Intent intent = new Intent(activity, ActivityList.class);
                    startActivity(intent);
                } else if (banner.getType() == 3) {
                    startActivity(new Intent(activity, CommunityActivity.class));
                } else if (banner.getType() == 4) {
                    Intent i = new Intent(activity, CommunityActivity.class);
                    i.putExtra("communityType", 1);
                    startActivity(i);
                } else if (banner.getType() == 5) {
                    Intent intent = new Intent(activity, PostDeatailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("postId", banner.getPostId());
                    startActivity(intent);
                }
            } else if (banner.getOpenMode() == 2) {
                MobclickAgent.onEvent(context, "btn_menu");
                Intent intent = new Intent(activity, BindPhoneActivity.class);
                intent.putExtra("type", 6);
                intent.putExtra("title", banner.getTitle());
                intent.putExtra("_url", banner.getUrl());
                intent.putExtra("imgUrl", banner.getImg());
                startActivity(intent);
                MobclickAgent.onEvent(context, "btn_news_junshi");
            }
        }
    }

    @Override
    public void showLoading() {
        // Shows the "兑换成功" warning dialog and sets the "is_req_info" flag to true in
        // accountService.
        AppUtils.showWarningDialog(activity, "兑换成功");
        accountService.putBoolean("is_req_info", true);
    }

    @Override
    public boolean onBackPressed() {
        // RESULT_OK (-1) is set before the base class handles the back press.
        activity.setResult(-1);
        return super.onBackPressed();
    }

    @Override
    public void onError() {
        // Closes the loadingDialog that onLoading and the phone lookups open.
        loadingDialog.dismiss();
    }

    @Override
    public void onLoading() {
        loadingDialog.show();
    }
}
