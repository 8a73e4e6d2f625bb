/*
 * Lets the signed-in user change their password: the stored username is shown, the three password
 * fields are checked on button press, and a change request tagged passChange is posted. onCreate
 * picks one of two titles from the isSetTitle extra. onClick turns away the demo account and
 * checks the fields in a fixed order, showing only the first failing message. uiSuccess shows the
 * success message and closes the screen when the passChange reply arrives.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.utils.AndroidUtils;

public class UserInfoSetActivity extends BaseActivtiy implements View.OnClickListener {

	private TextView nameText;
	private EditText oldPassEdit;
	private EditText newPassEdit;
	private EditText rePassEdit;
	private Button alterPassButton;
	private CityTreeFirstLetterListDialog mDialog;
	
	
	String provinceId;
	String cityId;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_view);
		// A missing extra defaults to false, which selects the userinfomodiy title.
		boolean isSetTitle = getIntent().getBooleanExtra("isSetTitle", false);
		if (isSetTitle) {
			setTitles(getString(com.tordalia.oxygen.R.string.change_password));
		}else {
			setTitles(getString(com.tordalia.oxygen.R.string.userinfomodiy));
		}

		nameText = (TextView) findViewById(R.id.nameText);
		// onClick reads the username back from this view, so the request sends the name shown
		// here.
		nameText.setText(MyApplication.getPref().username);
		oldPassEdit = (EditText) findViewById(R.id.oldPassEdit);
		newPassEdit = (EditText) findViewById(R.id.newPassEdit);
		rePassEdit = (EditText) findViewById(R.id.rePassEdit);
		alterPassButton = (Button) findViewById(R.id.alterPassButton);
		alterPassButton.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		// The activity is the listener itself, so clicks are told apart by view id; only the
		// change button is handled.
		if (v.getId() == alterPassButton.getId()) {
			
			// the demo account may not change its password
			if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
				
				Toast.makeText(UserInfoSetActivity.this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
			} else {
				
				// Checks run in order: username, old password, new password, repeat, minimum
				// length, then equality. "abc12" typed twice fails the length check with
				// passLessThan6, and "abc123" against "abc124" fails with passNotSame.
				String username = nameText.getText().toString();
				String oldpw = oldPassEdit.getText().toString();
				String newpw = newPassEdit.getText().toString();
				String newpwagain = rePassEdit.getText().toString();
				
				if (AndroidUtils.isStringEmpty(username)) {
					
					showToast(getString(com.tordalia.oxygen.R.string.inputName));
				} else if(AndroidUtils.isStringEmpty(oldpw)){
					
		
					showToast(getString(com.tordalia.oxygen.R.string.inputOldPass));
				}else if(AndroidUtils.isStringEmpty(newpw)){
						
					
					showToast(getString(com.tordalia.oxygen.R.string.inputNewPass));
				}else if(AndroidUtils.isStringEmpty(newpwagain)){
					
				
					showToast(getString(com.tordalia.oxygen.R.string.inputRePass));
				}else if (newpw.length()<6 || newpwagain.length()<6) {
					
					
					showToast(getString(com.tordalia.oxygen.R.string.passLessThan6));
				}else if(newpw.equals(newpwagain) == false){
					
					
					showToast(getString(com.tordalia.oxygen.R.string.passNotSame));
				}else{
					
					
					// The HUD uses the same passChange tag as the request it tracks.
					showProgressHUD(getString(com.tordalia.oxygen.R.string.doingNow), "passChange");
					String param = PackagePostData.changePassword(username, oldpw, newpw);
					// No response class is given; the reply is matched by its passChange tag in
					// uiSuccess.
					netPost("passChange", param, null);
				}
			
			}
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		
		String threadName = msg.threadName;
		// Only the passChange reply shows the success toast, and finish then closes the form.
		if ("passChange".equals(threadName)) {
			
			
			showToast(getString(com.tordalia.oxygen.R.string.passSuss));
			finish();
		}
	}

}
