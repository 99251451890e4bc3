/*
 * Shows one person's details from a Person passed in the starting intent: name, job line, email,
 * and a label, address and phone for each address type. Each address type is looked up in
 * ADDRESS_FIELDS to find its three view ids. displayAddress then hides the views of any type the
 * person lacks. Long-pressing an address opens a map search for its text through the shared
 * MapsLauncher.
 */
package edu.byu.suite.apps.persondirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.apps.persondirectory.service.Address;
import edu.byu.suite.apps.persondirectory.service.AddressType;
import edu.byu.suite.apps.persondirectory.service.Person;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class PersonDisplayActivity extends Activity {

	public static final String PERSON_INPUT_KEY = PersonDisplayActivity.class.getName() + ":person";
	
	// Label, address and phone view ids for each address type
	private static final Map<AddressType, int[]> ADDRESS_FIELDS = Collections.unmodifiableMap(
			new EnumMap<AddressType, int[]>(AddressType.class) {{
				put(AddressType.HOME, new int[] {
						R.id.person_directory_display_home_address_label,
						R.id.person_directory_display_home_address,
						R.id.person_directory_display_home_phone
				});
				put(AddressType.CAMPUS, new int[] {
						R.id.person_directory_display_work_address_label,
						R.id.person_directory_display_work_address,
						R.id.person_directory_display_work_phone
				});
				put (AddressType.PERMANENT, new int[] {
						R.id.person_directory_display_permanent_address_label,
						R.id.person_directory_display_permanent_address,
						R.id.person_directory_display_permanent_phone
				});
			}});
	
	/**
	 * One listener is shared by every address view, and it holds the activity as its Context for
	 * starting the map intent.
	 */
	private final MapsLauncher mapsLauncher = new MapsLauncher(this);
	
	private Person person;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_directory_display_person);

		person = getIntent().getParcelableExtra(PERSON_INPUT_KEY);
		
		((TextView) findViewById(R.id.person_directory_display_name)).setText(person.getSortName());
		
		String jobTitle = person.getJobTitle();
		String department = person.getDepartment();
		// Whitespace-only values count as missing, so a title of "  " with department "Physics"
		// shows just "Physics".
		boolean hasTitle = jobTitle != null && jobTitle.trim().length() > 0;
		boolean hasDepartment = department != null && department.trim().length() > 0;
		// The job line shows the parts that have text, one per line.
		if(hasTitle || hasDepartment) {
			((TextView)findViewById(R.id.person_directory_display_job)).setText(hasTitle && hasDepartment ? jobTitle + "\n" + department : hasTitle ? jobTitle : department);
		} else {
			findViewById(R.id.person_directory_display_job).setVisibility(View.GONE);
		}
		
		((TextView) findViewById(R.id.person_directory_display_email)).setText(person.getEmail());
		
		// The assert checks that every type has an entry of three ids, and it only runs when
		// assertions are enabled. The ids are passed in label, address, phone order.
		for(AddressType addressType : AddressType.values()) {
			int[] fieldIds = ADDRESS_FIELDS.get(addressType);
			assert fieldIds != null && fieldIds.length == 3;
			
			displayAddress(addressType, fieldIds[0], fieldIds[1], fieldIds[2]);
		}
	}
	
	private void displayAddress(AddressType addressType, int addressLabel, int addressField, int phoneField) {
		Address address = person.getAddresses().get(addressType);
		// A person with no address of this type loses the label, address and phone rows together.
		if(address == null) {
			hide(addressLabel, addressField, phoneField);
			return;
		}
		
		TextView af = (TextView) findViewById(addressField); 
		af.setText(address.getLinesAsCharSequence());
		af.setLongClickable(true);
		af.setOnLongClickListener(mapsLauncher);
		
		String phone = address.getPhone();
		// Only a null phone hides the row; an empty string still leaves it visible.
		if(phone == null) {
			hide(phoneField);
		} else {
			((TextView) findViewById(phoneField)).setText(phone);
		}
	}
	
	/**
	 * Person goes in as a Parcelable extra, and onCreate reads it back under the same key.
	 */
	public static Intent getStartingIntent(Context context, Person person) {
		return new Intent(context, PersonDisplayActivity.class)
			.putExtra(PERSON_INPUT_KEY, person);
	}
	
	/**
	 * Each view is set to GONE, so it also takes up no layout space.
	 */
	private void hide(int... ids) {
		for(int each : ids) {
			findViewById(each).setVisibility(View.GONE);
		}
	}

	
	private static class MapsLauncher implements View.OnLongClickListener { 
		private final Context context;
		
		public MapsLauncher(Context context) {
			this.context = context;
		}
		
		@Override
		public boolean onLongClick(View v) {
			boolean result;
			
			// Non-text views are not handled and return false, so the long press falls through.
			if(!(v instanceof TextView)){
				result = false;
			} else {
				// Whitespace becomes "+", so "12 Main St\nCity" becomes geo:0,0?q=12+Main+St+City;
				// other reserved characters but commas are escaped, so "#" or "&" stays in the query.
				String geoUriString = "geo:0,0?q=";
				String address = Uri.encode(((TextView)v).getText().toString().replaceAll("\\s", "+"), "+,");
				geoUriString += address;

				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUriString)));
				
				// Returning true consumes the long press.
				result = true;
			}
			
			return result;
		}
	}
}
