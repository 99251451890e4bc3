/*
 * Shows a dialog of contact buttons for one ReservationProviderInfo; tapping a button opens a
 * chooser to dial, email, browse or map that entry. Two flags control drawing. layoutInitialized
 * is set once onCreate has inflated the layout and built the click listeners, and hasData is set
 * when setRpi receives a non-null entry. populateButtons and hideIfEmpty run from both onCreate
 * and setRpi, and they do nothing until both flags hold, so the entry may be set before or after
 * the dialog is first created. The fax button only shows text and gets no listener.
 */
package edu.byu.suite.apps.campusReservation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import edu.byu.suite.R;
import edu.byu.suite.common.ViewUtils;

public class SingleInfoPopup extends Dialog
{
	/**
	 * Both flags are read by populateButtons and hideIfEmpty; being volatile, a value written on
	 * one thread is seen on another.
	 */
	protected volatile boolean layoutInitialized = false, hasData = false;
	
	/**
	 * Created in setButtonListeners; populateButtons dereferences them, so it must not do its work
	 * before that method has run.
	 */
	protected volatile RPIClickListener addrLstnr = null, phoneLstnr = null,
			emailLstnr = null, websiteLstnr = null;
	
	protected ReservationProviderInfo rpi;
	
	public SingleInfoPopup(final Context ctx)
	{
		super(ctx, R.style.Theme_Dialog);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campus_reservation_popup);
		// The listeners must exist before layoutInitialized is set, because populateButtons writes
		// their destinations as soon as both flags hold.
		setButtonListeners();
		layoutInitialized = true;
		// Draws an entry given through setRpi before the dialog was created, since it could not be
		// drawn then.
		populateButtons();
		hideIfEmpty();
	}
	
	protected void setButtonListeners()
	{
		final Button btnPhone = (Button) this.findViewById(R.id.campusReservationPopupPhone);
		final Button btnEmail = (Button) this.findViewById(R.id.campusReservationPopupEmail);
		final Button btnWebsite = (Button) this.findViewById(R.id.campusReservationPopupWebsite);
		final Button btnFax = (Button) this.findViewById(R.id.campusReservationPopupFax);
		final Button btnAddr = (Button) this.findViewById(R.id.campusReservationPopupAddress);
		
		// Phone and email prefix the stored value with a URI scheme. The website listener uses the
		// value as the whole URI, and the address listener appends it to a map search prefix.
		phoneLstnr = new RPIClickListener(getContext(), Intent.ACTION_DIAL, btnPhone, "tel:",
				"Phone/Contact");
		emailLstnr = new RPIClickListener(getContext(), Intent.ACTION_SENDTO, btnEmail, "mailto:",
				"Email/Contact");
		websiteLstnr = new RPIClickListener(getContext(), Intent.ACTION_VIEW, btnWebsite, "Website");
		addrLstnr = new RPIClickListener(getContext(), Intent.ACTION_VIEW, btnAddr,
				"http://maps.google.com/maps?z=18&q=", "Address/GPS");
		
		btnPhone.setOnClickListener(phoneLstnr);
		btnEmail.setOnClickListener(emailLstnr);
		btnWebsite.setOnClickListener(websiteLstnr);
		btnAddr.setOnClickListener(addrLstnr);
		
		// Fax has no listener and is made not clickable, so it reads as plain text.
		btnFax.setClickable(false);
	}
	
	public ReservationProviderInfo getRpi()
	{
		return rpi;
	}
	
	public void setRpi(final ReservationProviderInfo rpi)
	{
		this.rpi = rpi;
		// A null entry clears hasData, so later drawing stops, but buttons already filled keep
		// their text.
		hasData = this.rpi != null;
		populateButtons();
		hideIfEmpty();
	}
	
	public void hideIfEmpty()
	{
		if (layoutInitialized && hasData)
		{
			final Button btnPhone = (Button) this.findViewById(R.id.campusReservationPopupPhone);
			final Button btnEmail = (Button) this.findViewById(R.id.campusReservationPopupEmail);
			final Button btnWebsite = (Button) this.findViewById(R.id.campusReservationPopupWebsite);
			final Button btnFax = (Button) this.findViewById(R.id.campusReservationPopupFax);
			final Button btnAddr = (Button) this.findViewById(R.id.campusReservationPopupAddress);
			
			ViewUtils.hideIfEmpty(btnPhone, rpi.getPhone());
			ViewUtils.hideIfEmpty(btnEmail, rpi.getEmail());
			ViewUtils.hideIfEmpty(btnWebsite, rpi.getWebsite());
			ViewUtils.hideIfEmpty(btnFax, rpi.getFax());
			ViewUtils.hideIfEmpty(btnAddr, rpi.getAddress());
		}
	}
	
	protected void populateButtons()
	{
		if (layoutInitialized && hasData)
		{
			final Button btnPhone = (Button) this.findViewById(R.id.campusReservationPopupPhone);
			final Button btnEmail = (Button) this.findViewById(R.id.campusReservationPopupEmail);
			final Button btnWebsite = (Button) this.findViewById(R.id.campusReservationPopupWebsite);
			final Button btnFax = (Button) this.findViewById(R.id.campusReservationPopupFax);
			final Button btnAddr = (Button) this.findViewById(R.id.campusReservationPopupAddress);
			
			ViewUtils.setViewText("Phone: " + rpi.getPhone(), btnPhone);
			ViewUtils.setViewText("Email: " + rpi.getEmail(), btnEmail);
			ViewUtils.setViewText("Go to website", btnWebsite);
			ViewUtils.setViewText("Fax: " + rpi.getFax(), btnFax);
			ViewUtils.setViewText("Address: " + rpi.getAddress(), btnAddr);
			
			phoneLstnr.setActionDestination(rpi.getPhone());
			emailLstnr.setActionDestination(rpi.getEmail());
			websiteLstnr.setActionDestination(rpi.getWebsite());
			// The map query is the address, then the name in parentheses, then '@' and the
			// coordinates; address "Main St", name "Library", latitude 40.2 and longitude -111.6
			// give "Main St(Library)@40.2,-111.6".
			addrLstnr.setActionDestination(rpi.getAddress() + "(" + rpi.getName() + ")@"
					+ rpi.getLatitude() + "," + rpi.getLongitude());
		}
	}
	
	/**
	 * Starts an intent for one button's value. Being static, it holds no implicit reference to the
	 * dialog and gets its Context and button through the constructor.
	 */
	private static class RPIClickListener implements Button.OnClickListener
	{
		private final String intentType, uriPrefix, chooserTitle;
		
		/**
		 * actionDestination is filled later by populateButtons; uriSuffix is empty for every
		 * listener built in setButtonListeners.
		 */
		private volatile String actionDestination, uriSuffix;
		
		private final Context act;
		private final Button btn;
		
		public RPIClickListener(final Context act, final String intentType, final Button btn,
				final String chooserTitle)
		{
			this(act, intentType, btn, "", "", chooserTitle);
		}
		
		public RPIClickListener(final Context act, final String intentType, final Button btn,
				final String uriPrefix, final String chooserTitle)
		{
			this(act, intentType, btn, uriPrefix, "", chooserTitle);
		}
		
		public RPIClickListener(final Context act, final String intentType, final Button btn,
				final String uriPrefix, final String uriSuffix, final String chooserTitle)
		{
			this.act = act;
			this.intentType = intentType;
			this.btn = btn;
			this.uriPrefix = uriPrefix;
			this.uriSuffix = uriSuffix;
			// A null title falls back to "Select:".
			this.chooserTitle = chooserTitle == null ? "Select:" : chooserTitle;
		}
		
		/**
		 * @return the actionDestination
		 */
		public String getActionDestination()
		{
			return actionDestination;
		}
		
		/**
		 * @param actionDestination
		 *            the actionDestination to set
		 */
		public void setActionDestination(final String actionDestination)
		{
			this.actionDestination = actionDestination;
			// The button responds to taps only while there is a non-empty destination; both null
			// and "" disable it.
			btn.setClickable(actionDestination != null && !"".equals(actionDestination));
		}
		
		/**
		 * @return the uriSuffix
		 */
		public String getUriSuffix()
		{
			return uriSuffix;
		}
		
		/**
		 * @param uriSuffix
		 *            the uriSuffix to set
		 */
		public void setUriSuffix(final String uriSuffix)
		{
			this.uriSuffix = uriSuffix;
		}
		
		@Override
		public void onClick(final View view)
		{
			act.startActivity(createIntent());
		}
		
		private Intent createIntent()
		{
			// The URI is prefix + destination + suffix, so prefix "tel:", destination "123" and an
			// empty suffix give "tel:123". The target intent is wrapped in a chooser titled
			// chooserTitle.
			return Intent.createChooser(
					new Intent(intentType, Uri.parse(uriPrefix + actionDestination + uriSuffix)),
					chooserTitle);
		}
	}
}
