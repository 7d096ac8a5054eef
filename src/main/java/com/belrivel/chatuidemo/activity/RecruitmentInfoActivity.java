/*
 * Shows one job post, either as a blank form for a new post or, when an EmploylistAsyGet.Info
 * arrives under the "Info" extra, as a read-only view of an existing post that is fetched by its
 * eid and that the edit button can unlock. Title and work area are rows whose value child is
 * enabled for editing, while the salary, address, job, trade, duty and qualification rows start
 * other screens. Values chosen elsewhere arrive through the static onRecruitmentChangeListener,
 * which writes them into the current* fields and the row text. Saving sends an update carrying the
 * post's eid; releasing runs check() and then sends an add; both then ask the list screen to
 * reload through its static listener.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.conn.CityAsyGet;
import com.belrivel.chatuidemo.conn.EmployaddAsyGet;
import com.belrivel.chatuidemo.conn.EmployinfoAsyGet;
import com.belrivel.chatuidemo.conn.EmploylistAsyGet;
import com.belrivel.chatuidemo.conn.EmployupdateAsyGet;
import com.belrivel.chatuidemo.conn.JobAsyGet;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.ResponseListener;
import com.fenrilio.helper.util.UtilToast;

public class RecruitmentInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static so another screen can deliver chosen values without holding a reference to this
	 * activity; it is assigned at the end of onCreate and set back to null in onDestroy, so calls
	 * made after this screen is gone find null.
	 */
	public static OnRecruitmentChangeListener onRecruitmentChangeListener;

	@BoundView(R.id.recruitment_info_edit)
	private TextView edit;

	/**
	 * The list entry this screen was opened with; null means a new post, and its eid identifies
	 * the post when an update is saved.
	 */
	private EmploylistAsyGet.Info info;
	@BoundView(R.id.recruitment_info_job_name)
	private ViewGroup job_name;
	@BoundView(R.id.recruitment_info_workarea)
	private ViewGroup workarea;
	@BoundView(R.id.recruitment_info_salary_ranges)
	private ViewGroup salary_ranges;
	@BoundView(R.id.recruitment_info_address)
	private ViewGroup address;
	@BoundView(R.id.recruitment_info_job)
	private ViewGroup job;
	@BoundView(R.id.recruitment_info_trade)
	private ViewGroup trade;
	@BoundView(R.id.recruitment_info_job_duty)
	private ViewGroup job_duty;
	@BoundView(R.id.recruitment_info_qualification)
	private ViewGroup qualification;
	@BoundView(R.id.recruitment_info_release)
	private View release;
	/**
	 * Each current* object starts non-null, so save and release can read its code or id even if
	 * the user never picked a value; a fetched post fills these objects in place, while the change
	 * callbacks replace them with the objects passed in.
	 */
	private CityAsyGet.Info.Location currentSheng = new CityAsyGet.Info.Location();
	private CityAsyGet.Info.Location currentShi = new CityAsyGet.Info.Location();
	private CityAsyGet.Info.Location currentQu = new CityAsyGet.Info.Location();
	private JobAsyGet.Info.TwoInfo currentJobter = new JobAsyGet.Info.TwoInfo();
	private com.belrivel.chatuidemo.conn.JobAsyGet.Info currentJobtone = new com.belrivel.chatuidemo.conn.JobAsyGet.Info();
	private com.belrivel.chatuidemo.conn.JobAsyGet.Info currentJobttr = new com.belrivel.chatuidemo.conn.JobAsyGet.Info();
	private com.belrivel.chatuidemo.conn.TradeAsyGet.Info currentTrade = new com.belrivel.chatuidemo.conn.TradeAsyGet.Info();
	private com.belrivel.chatuidemo.conn.TradeAsyGet.Info.TwoInfo currentTradeer = new com.belrivel.chatuidemo.conn.TradeAsyGet.Info.TwoInfo();

	/**
	 * Salary as sent to the server: payrange "-1" marks an explicit range given by paybegin and
	 * payend, and any other payrange is shown with the recruitment_money_face_text string instead.
	 */
	private String currentPayrange = "", currentPaybegin = "", currentPayend = "";
	@BoundView(R.id.recruitment_info_title)
	private TextView title;
	@BoundView(R.id.recruitment_info_layout)
	private ViewGroup layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recruitment_info);

		info = (EmploylistAsyGet.Info) getIntent().getSerializableExtra("Info");

		// New post: the edit toggle is hidden, so only the release button acts and the edit tag is
		// never read.
		if (info == null) {
			edit.setVisibility(View.GONE);
			title.setText(getResources().getString(R.string.recruitment_info_title_text));
		} else {
			// Existing post: release is hidden and the full record is fetched by eid to fill both
			// the visible rows and the current* ids.
			release.setVisibility(View.GONE);
			new EmployinfoAsyGet(info.eid, new ResponseListener<com.belrivel.chatuidemo.conn.EmployinfoAsyGet.Info>() {
				@Override
				public void onStart() throws Exception {
					showLoad();
				}

				@Override
				public void onSuccess(com.belrivel.chatuidemo.conn.EmployinfoAsyGet.Info t) throws Exception {
					setContent(job_name, t.title);
					// Because of the conditional, paybegin and payend are stored only when
					// payrange is "-1"; otherwise those fields keep their previous values.
					// Example: payrange "-1", paybegin "3000", payend "5000" shows unit, 3000, the
					// under-unit text, unit, 5000.
					setContent(
							salary_ranges,
							(currentPayrange = t.payrange).equals("-1") ? getResources().getString(R.string.recruitment_money_unit)
									+ (currentPaybegin = t.paybegin)
									+ getResources().getString(R.string.recruitment_money_under_unit)
									+ getResources().getString(R.string.recruitment_money_unit) + (currentPayend = t.payend) : getResources()
									.getString(R.string.recruitment_money_face_text));
					setContent(address, t.sheng_name + " " + t.shi_name + " " + t.qu_name);
					setContent(workarea, t.address);
					setContent(job, t.jobttr_name);
					setContent(trade, t.tradeer_name);
					setContent(job_duty, t.jobinfo);
					setContent(qualification, t.workinfo);
					// The ids and names stored here are what EmployupdateAsyGet sends back if the
					// user saves without touching these pickers.
					currentSheng.code = t.shengid;
					currentSheng.name = t.sheng_name;

					currentShi.code = t.shiid;
					currentShi.name = t.shi_name;

					currentQu.code = t.quid;
					currentQu.name = t.qu_name;

					currentJobter.id = t.jobterid;
					currentJobter.title = t.jobter_name;

					currentJobtone.id = t.jobtoneid;
					currentJobtone.title = t.jobtone_name;

					currentJobttr.id = t.jobttrid;
					currentJobttr.title = t.jobttr_name;

					currentTrade.id = t.tradeid;
					currentTrade.title = t.trade_name;

					currentTradeer.id = t.tradeerid;
					currentTradeer.title = t.tradeer_name;
				}

				@Override
				public void onEnd() throws Exception {
					dismissLoad();
				}
			}).execute(this);
			// Starts in view mode; this also stores false as the edit button's tag, which onClick
			// casts to Boolean.
			setEdit(false);
		}

		edit.setOnClickListener(this);
		salary_ranges.setOnClickListener(this);
		job_name.setOnClickListener(this);
		job.setOnClickListener(this);
		job_duty.setOnClickListener(this);
		trade.setOnClickListener(this);
		address.setOnClickListener(this);
		qualification.setOnClickListener(this);
		release.setOnClickListener(this);

		// Each callback updates both the current* state read by save and release and the visible
		// row text.
		onRecruitmentChangeListener = new OnRecruitmentChangeListener() {
			@Override
			public void onTradeChange(com.belrivel.chatuidemo.conn.TradeAsyGet.Info tradee, com.belrivel.chatuidemo.conn.TradeAsyGet.Info.TwoInfo tradeer) {
				currentTrade = tradee;
				setContent(trade, (currentTradeer = tradeer).title);
			}

			@Override
			public void onSalaryRangesChange(String payrange, String paybegin, String payend) {
				setContent(
						salary_ranges,
						(currentPayrange = payrange).equals("-1") ? getResources().getString(R.string.recruitment_money_unit) + (currentPaybegin = paybegin)
								+ getResources().getString(R.string.recruitment_money_under_unit) + getResources().getString(R.string.recruitment_money_unit)
								+ (currentPayend = payend) : getResources().getString(R.string.recruitment_money_face_text));
			}

			@Override
			public void onQualificationChange(String content) {
				setContent(qualification, content);
			}

			@Override
			public void onJobDutyChange(String content) {
				setContent(job_duty, content);
			}

			@Override
			public void onJobChange(com.belrivel.chatuidemo.conn.JobAsyGet.Info jobtone, com.belrivel.chatuidemo.conn.JobAsyGet.Info.TwoInfo jobter,
					com.belrivel.chatuidemo.conn.JobAsyGet.Info jobttr) {
				currentJobtone = jobtone;
				currentJobter = jobter;
				setContent(job, (currentJobttr = jobttr).title);
			}

			@Override
			public void onCityChange(CityAsyGet.Info.Location sheng, CityAsyGet.Info.Location shi, CityAsyGet.Info.Location qu) {
				// The address text is the three level names joined by single spaces, the same
				// format set from a fetched post.
				setContent(address, (currentSheng = sheng).name + " " + (currentShi = shi).name + " " + (currentQu = qu).name);
			}
		};

	}

	/**
	 * Every row is a ViewGroup whose child 1 is the value TextView; child 0 holds the label and
	 * child 2 is the view setEdit shows or hides.
	 */
	public void setContent(ViewGroup viewGroup, String content) {
		((TextView) viewGroup.getChildAt(1)).setText(content);
	}

	public String getContent(ViewGroup viewGroup) {
		return ((TextView) viewGroup.getChildAt(1)).getText().toString();
	}

	/**
	 * job_name and workarea enable only their value child, while the other rows enable the whole
	 * row; a disabled row does not deliver clicks, so those rows reach onClick only in edit mode.
	 */
	public void setEdit(boolean isEdit) {
		// The tag carries the current mode to onClick; the label reads complete_text while editing
		// and edit_text otherwise.
		edit.setTag(isEdit);
		edit.setText(isEdit ? getResources().getString(R.string.complete_text) : getResources().getString(R.string.edit_text));
		job_name.getChildAt(1).setEnabled(isEdit);
		job_name.getChildAt(2).setVisibility(isEdit ? View.VISIBLE : View.GONE);

		workarea.getChildAt(1).setEnabled(isEdit);
		workarea.getChildAt(2).setVisibility(isEdit ? View.VISIBLE : View.GONE);

		salary_ranges.setEnabled(isEdit);
		salary_ranges.getChildAt(2).setVisibility(isEdit ? View.VISIBLE : View.GONE);

		address.setEnabled(isEdit);
		address.getChildAt(2).setVisibility(isEdit ? View.VISIBLE : View.GONE);

		job.setEnabled(isEdit);
		job.getChildAt(2).setVisibility(isEdit ? View.VISIBLE : View.GONE);

		trade.setEnabled(isEdit);
		trade.getChildAt(2).setVisibility(isEdit ? View.VISIBLE : View.GONE);

		job_duty.setEnabled(isEdit);
		job_duty.getChildAt(2).setVisibility(isEdit ? View.VISIBLE : View.GONE);

		qualification.setEnabled(isEdit);
		qualification.getChildAt(2).setVisibility(isEdit ? View.VISIBLE : View.GONE);
	}

	/**
	 * Scans the layout's rows in order and stops at the first empty value, toasting a prefix plus
	 * that row's label from child 0; rows 0 and 3 use recruitment_input_text and the others
	 * recruitment_edit_text. Example: an empty row 2 shows the edit prefix followed by row 2's
	 * label and returns false.
	 */
	private boolean check() {
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Only the rows before index 4 are checked
			if (i == 4 || i == 5) {
				return true;
			} else {
				ViewGroup group = (ViewGroup) layout.getChildAt(i);
				if (((TextView) group.getChildAt(1)).getText().toString().equals("")) {
					UtilToast.show(RecruitmentInfoActivity.this, (i == 0 || i == 3 ? getResources().getString(R.string.recruitment_input_text) : getResources()
							.getString(R.string.recruitment_edit_text))
							+ ((TextView) group.getChildAt(0)).getText().toString());
					return false;
				}
			}
		}
		// Reached only when the layout has four or fewer rows and every one is filled.
		return true;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.recruitment_info_edit:
			// True means the form is already in edit mode, so this tap is the save action.
			final boolean isEdit = (Boolean) v.getTag();
			if (isEdit) {
				// Sends the row texts and current* ids together with info.eid; info is non-null
				// here because the edit button is visible only for an existing post.
				new EmployupdateAsyGet(DemoApplication.getInstance().getUserID() + "", getContent(job_name), currentPayrange, currentPaybegin, currentPayend,
						getContent(workarea), getContent(job_duty), getContent(qualification), currentSheng.code, currentShi.code, currentQu.code,
						currentJobtone.id, currentJobter.id, currentJobttr.id, currentTrade.id, currentTradeer.id, info.eid, new ResponseListener() {
							@Override
							public void onStart() throws Exception {
								showLoad();
							}

							@Override
							public void onSuccess(Object t) throws Exception {
								// The list screen's listener is null when that screen is not
								// alive, hence the check.
								if (RecruitmentInfoListActivity.onInfoListChangeListener != null)
									RecruitmentInfoListActivity.onInfoListChangeListener.onInfolistChange();
								// Returns to view mode only inside onSuccess, so a request that
								// does not succeed leaves the form editable.
								setEdit(!isEdit);
							}

							@Override
							public void onEnd() throws Exception {
								dismissLoad();
							}
						}).execute(RecruitmentInfoActivity.this);
			} else {
				// Entering edit mode needs no request.
				setEdit(!isEdit);
			}
			break;
		case R.id.recruitment_info_salary_ranges:
			// Each of these screens receives the row's current text as the "Content" extra.
			startActivity(new Intent(RecruitmentInfoActivity.this, SalaryRangesActivity.class).putExtra("Content", getContent((ViewGroup) v)));
			break;
		case R.id.recruitment_info_address:
			startActivity(new Intent(RecruitmentInfoActivity.this, CityListActivity.class).putExtra("Content", getContent((ViewGroup) v)));
			break;
		case R.id.recruitment_info_job:
			startActivity(new Intent(RecruitmentInfoActivity.this, JobListActivity.class).putExtra("Content", getContent((ViewGroup) v)));
			break;
		case R.id.recruitment_info_trade:
			startActivity(new Intent(RecruitmentInfoActivity.this, TradeListActivity.class).putExtra("Content", getContent((ViewGroup) v)));
			break;
		case R.id.recruitment_info_job_duty:
			startActivity(new Intent(RecruitmentInfoActivity.this, JobDutyActivity.class).putExtra("Content", getContent((ViewGroup) v)));
			break;
		case R.id.recruitment_info_qualification:
			startActivity(new Intent(RecruitmentInfoActivity.this, QualificationActivity.class).putExtra("Content", getContent((ViewGroup) v)));
			break;
		case R.id.recruitment_info_release:
			// check() shows its own toast when a required row is empty, and nothing is sent in
			// that case.
			if (check()) {
				// The same fields as the update but without an eid, because the post does not
				// exist yet.
				new EmployaddAsyGet(DemoApplication.getInstance().getUserID() + "", getContent(job_name), currentPayrange, currentPaybegin, currentPayend,
						getContent(workarea), getContent(job_duty), getContent(qualification), currentSheng.code, currentShi.code, currentQu.code,
						currentJobtone.id, currentJobter.id, currentJobttr.id, currentTrade.id, currentTradeer.id, new ResponseListener() {
							@Override
							public void onStart() throws Exception {
								showLoad();
							}

							@Override
							public void onSuccess(Object t) throws Exception {
								if (RecruitmentInfoListActivity.onInfoListChangeListener != null)
									RecruitmentInfoListActivity.onInfoListChangeListener.onInfolistChange();
								// The form closes only after the server accepts the new post.
								finish();
							}

							@Override
							public void onEnd() throws Exception {
								dismissLoad();
							}
						}).execute(RecruitmentInfoActivity.this);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Cleared before the superclass call so callbacks no longer reach this destroyed screen.
		onRecruitmentChangeListener = null;
		super.onDestroy();
	}

	/**
	 * Carries values chosen on other screens: three address levels, three job levels, free text
	 * for duty and qualification, the salary triple and two trade levels.
	 */
	public interface OnRecruitmentChangeListener {
		void onCityChange(CityAsyGet.Info.Location sheng, CityAsyGet.Info.Location shi, CityAsyGet.Info.Location qu);

		void onJobChange(com.belrivel.chatuidemo.conn.JobAsyGet.Info jobtone, com.belrivel.chatuidemo.conn.JobAsyGet.Info.TwoInfo jobter,
				com.belrivel.chatuidemo.conn.JobAsyGet.Info jobttr);

		void onJobDutyChange(String content);

		void onQualificationChange(String content);

		void onSalaryRangesChange(String payrange, String paybegin, String payend);

		void onTradeChange(com.belrivel.chatuidemo.conn.TradeAsyGet.Info tradee, com.belrivel.chatuidemo.conn.TradeAsyGet.Info.TwoInfo tradeer);
	}

}
