/*
 * Shows the details of one service taken from the fragment arguments: a web view renders its HTML
 * description, and three tappable text rows dial its phone number, compose a mail to its address
 * and open its website. Each tap first records the use through DataManager with the service id and
 * the matching ServiceType, then hands off to another app or to OpenExtLink. A dial or mail tap
 * that no app can handle shows an error dialog instead. onCreate must have read the service before
 * getTitle and initView run, because both dereference it.
 */
package com.evmemex.health.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHService;
import com.evmemex.health.utils.OpenExtLink;
import com.evmemex.health.utils.ServiceType;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.helper.CHWebViewClient;

public class ServiceItemFragment extends AbstractFragment {

    /**
     * Deserialized from the "ch_service" argument in onCreate; every view, label and listener
     * below reads from it.
     */
    private CHService service;
    
    @Override
    protected int getViewLayout() {
        return R.layout.fragm_service_item;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The argument is read only while an activity is attached; otherwise service keeps its
        // null default.
        if (getActivity() != null)
        	service = (CHService) getArguments().getSerializable("ch_service");
    }
    
    @Override
    public String getTitle() {
        return service.getTitle();
    }
    
    @Override
    @SuppressWarnings("deprecation")
    protected void initView(View view) {
        super.initView(view);
        
        WebView webBody = (WebView) view.findViewById(R.id.web_body);
        LinearLayout webLL = (LinearLayout) view.findViewById(R.id.web_ll);

        // The layout and the web view get the same content background, so the area behind the HTML
        // matches the screen before and after the page paints.
        webLL.setBackgroundColor(getResources().getColor(R.color.app_content_background_color));
        webBody.setBackgroundColor(getResources().getColor(R.color.app_content_background_color));
        // JavaScript is enabled for the description HTML. On API 21 and later, http resources
        // inside an https page are never loaded, and third-party cookies are accepted for this web
        // view only.
        webBody.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webBody.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webBody, true);
        }
        webBody.setWebViewClient(new CHWebViewClient(this));

        TextView textPhoneNumber = (TextView) view.findViewById(R.id.text_phone_number);
        textPhoneNumber.setText(service.getPhone());
        textPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The use is recorded before the intent is started, so it is logged even when no
            	// dialer exists and the catch shows the dialog.
            	DataManager.setUsedService(null, service.getId(), ServiceType.PHONE.getType());
            	try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens a dialer with the number filled in and places no call
                    // itself, so no call permission is needed.
                    intent.setData(Uri.parse("tel:" + service.getPhone()));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Your device is not able to make calls.");
                }
            }
        });

        UIUtils.modifyState(textPhoneNumber, getResources().getColor(R.color.app_content_button_color));
        UIUtils.modifyColorTextState(textPhoneNumber, getResources().getColor(R.color.app_content_button_text_color), getResources().getColor(R.color.white));
        // The row is hidden when the phone is null or empty, so its listener can only fire with a
        // number to dial.
        textPhoneNumber.setVisibility(service.getPhone() != null && !service.getPhone().isEmpty() ? View.VISIBLE : View.GONE);

        TextView textEmail = (TextView) view.findViewById(R.id.text_email);

        UIUtils.modifyState(textEmail, getResources().getColor(R.color.app_content_button_color));
        UIUtils.modifyColorTextState(textEmail, getResources().getColor(R.color.app_content_button_text_color), getResources().getColor(R.color.white));
        textEmail.setText(service.getEmail());
        textEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            	DataManager.setUsedService(null, service.getId(), ServiceType.MAIL.getType());
            	try {
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                    // mailto; fromParts puts the address in as the scheme-specific part.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", service.getEmail(), null));
                    startActivity(emailIntent);
                }catch (ActivityNotFoundException e) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Can\u2019t send message, mail app not found on the device.");
                }
            }
        });
        textEmail.setVisibility(service.getEmail() != null && !service.getEmail().isEmpty() ? View.VISIBLE : View.GONE);

        TextView textWeb = (TextView) view.findViewById(R.id.text_web);
        UIUtils.modifyColorTextState(textWeb, getResources().getColor(R.color.app_content_button_text_color), getResources().getColor(R.color.white));
        // This label may be replaced or hidden by the website checks further down.
        textWeb.setText(service.getWebsiteDescription());
        textWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	DataManager.setUsedService(null, service.getId(), ServiceType.LINK.getType());
                OpenExtLink.openExtLink(ServiceItemFragment.this, service.getWebsite());
            }
        });

        UIUtils.modifyState(textWeb, getResources().getColor(R.color.app_content_button_color));
        // Both description and website present: the description is the label. Only a description:
        // the row is hidden, since there is no address to open. Only a website: the URL itself
        // becomes the label, e.g. an empty description with website "x.org" shows "x.org".
        // Neither: hidden.
        if(service.getWebsiteDescription() != null && service.getWebsite() != null && 
        		!service.getWebsiteDescription().isEmpty() && !service.getWebsite().isEmpty()){
        	textWeb.setText(service.getWebsiteDescription());
        	textWeb.setVisibility(View.VISIBLE);
        }else{
        	if(service.getWebsiteDescription() != null && !service.getWebsiteDescription().isEmpty()){
        		textWeb.setVisibility(View.GONE);
        	}else if(service.getWebsite() != null && !service.getWebsite().isEmpty()){
        		textWeb.setText(service.getWebsite());
            	textWeb.setVisibility(View.VISIBLE);
        	}else{
        		textWeb.setVisibility(View.GONE);
        	}
        	
        }
        
        LinearLayout linear_service_page = (LinearLayout) view.findViewById(R.id.linear_service_page);
        UIUtils.modifyState(linear_service_page, getActivity().getResources().getColor(R.color.app_segment_separator));
        // The whole contact section is hidden only when email, phone, website and website
        // description are all null or empty.
        linear_service_page.setVisibility((service.getEmail() != null && !service.getEmail().isEmpty()) || (service.getPhone() != null && !service.getPhone().isEmpty())
                || (service.getWebsite() != null && !service.getWebsite().isEmpty())
                || (service.getWebsiteDescription() != null && !service.getWebsiteDescription().isEmpty()) ? View.VISIBLE : View.GONE);
         
        // The description is trimmed and wrapped in a body with side and top padding; when it is
        // null nothing is loaded and the web view stays blank.
        if (service.getDescription() != null) {
        	String html = "<html><body style=\"padding-left: 10px; padding-right:10px; padding-top:5px\">" + service.getDescription().trim() + "</body></html>";
    			// Relative links and resources in the description resolve against the given base
    			// URL; the last argument is the history URL.
    			webBody.loadDataWithBaseURL("https://cms.service-portal.example/api/v2", html, "text/html", "UTF-8", "");
        }  
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // The back button is set on every resume, so it is in place whenever this fragment returns
        // to the foreground; it goes back through the transit manager.
        getHeaderController().setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTransitManager().back();
            }
        }, true, R.drawable.selector_top_back);
    }
}
