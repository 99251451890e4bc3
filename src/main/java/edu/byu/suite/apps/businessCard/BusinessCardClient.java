/*
 * A lazily created single instance that turns identity and address records into a map of
 * `CardInfo` keyed by checkbox view id, merges such maps, and encodes the included entries as card
 * text. `getCardData` and `updateCardData` fill one entry per field, and create missing entries
 * with a default include flag that is false for unlisted phones and addresses. `getQrCode` builds
 * a MECARD string and posts it, together with fixed chart parameters, to the chart service,
 * returning the response bytes. `generateDataForImage` builds vCard 2.1 text from the same map in
 * the same field order.
 */
package edu.byu.suite.apps.businessCard;

import android.util.Log;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.cFrameworkServices.contact.Address;
import edu.byu.suite.basicDataAccess.cFrameworkServices.contact.Phone;
import edu.byu.suite.common.ByteArrayResponseHandler;
import edu.byu.suite.common.CollectionUtils;
import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.security.IdentityDetails;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class BusinessCardClient extends GenericServiceClient
{
	private static final String QR_URL_BASE = "https://chart.googleapis.com/chart";
	private static final String TAG = "buscard";

	/**
	 * Sets the order in which both encoders emit fields. Every id listed here must be present in
	 * the map passed to an encoder, because the looked-up `CardInfo` is dereferenced without a
	 * null check.
	 */
	private static final int[] VCARD_ORDER = {R.id.businessCard_name, R.id.businessCard_email,
		R.id.businessCard_addr_home, R.id.businessCard_addr_work,
		R.id.businessCard_phone_home, R.id.businessCard_phone_work,
		R.id.businessCard_job_title, R.id.businessCard_job_dept};

	private static BusinessCardClient client;

	/**
	 * Synchronized so that two threads racing past the unsynchronized null check in `getClient`
	 * still create only one instance.
	 */
	private static synchronized BusinessCardClient createClient()
	{
		if (client == null) client = new BusinessCardClient();
		return client;
	}

	public static BusinessCardClient getClient()
	{
		return client != null ? client : createClient();
	}

	private BusinessCardClient()
	{
	}

	public Map<Integer, CardInfo> getCardData(IdentityDetails id, Address res, Address wrk)
	{
		// An initial capacity of 10 with load factor 0.8 holds the eight fields (10 × 0.8 = 8)
		// without resizing.
		Map<Integer, CardInfo> result = new HashMap<Integer, CardInfo>(10, 0.8f);

		updateCardData(result, id, res, wrk);

		return result;
	}

	public void updateCardData(Map<Integer, CardInfo> data, IdentityDetails id, Address res, Address wrk)
	{
		// `getPrimaryPhone` never returns null for an empty or null list, but `res` and `wrk`
		// themselves must be non-null because their phones are read directly.
		final Phone resPhone = getPrimaryPhone(res.getPhones());
		final Phone wrkPhone = getPrimaryPhone(wrk.getPhones());

		// Name data is stored as `[preferred, full]`, and both encoders rely on that layout by
		// reading index 1 for the full name.
		updateSingleCardData(
			findCardInfoInMap(data, R.id.businessCard_name, true),
			id.getPreferredName(),
			id.getFullName()
		);
		updateSingleCardData(
			findCardInfoInMap(data, R.id.businessCard_email, true),
			id.getEmail()
		);
		updateSingleCardData(
			findCardInfoInMap(data, R.id.businessCard_phone_home, !resPhone.getUnlisted()),
			resPhone.getNumber()
		);
		updateSingleCardData(
			findCardInfoInMap(data, R.id.businessCard_phone_work, !wrkPhone.getUnlisted()),
			wrkPhone.getNumber()
		);
		updateSingleCardData(
			findCardInfoInMap(data, R.id.businessCard_addr_home, !res.getUnlisted()),
			CollectionUtils.dropNulls(String.class,
				CollectionUtils.emptyToNull(res.getLine1()),
				CollectionUtils.emptyToNull(res.getLine2()),
				CollectionUtils.emptyToNull(res.getLine3()),
				CollectionUtils.emptyToNull(res.getLine4()),
				CollectionUtils.emptyToNull(res.getCity()),
				CollectionUtils.emptyToNull(res.getState()),
				CollectionUtils.emptyToNull(res.getZip())
			)
		);
		updateSingleCardData(
			findCardInfoInMap(data, R.id.businessCard_addr_work, !wrk.getUnlisted()),
			CollectionUtils.dropNulls(String.class,
				CollectionUtils.emptyToNull(wrk.getLine1()),
				CollectionUtils.emptyToNull(wrk.getLine2()),
				CollectionUtils.emptyToNull(wrk.getLine3()),
				CollectionUtils.emptyToNull(wrk.getLine4()),
				CollectionUtils.emptyToNull(wrk.getCity()),
				CollectionUtils.emptyToNull(wrk.getState()),
				CollectionUtils.emptyToNull(wrk.getZip())
			)
		);
		updateSingleCardData(
			findCardInfoInMap(data, R.id.businessCard_job_title, true),
			id.getJobTitle()
		);
		updateSingleCardData(
			findCardInfoInMap(data, R.id.businessCard_job_dept, true),
			id.getJobDept()
		);
	}

	/**
	 * Picks a phone in this order: the first one flagged primary, else the first listed one of
	 * device type "Phone", else the first of type "Phone", else the first element. A null or empty
	 * list yields a placeholder with an empty number that is marked unlisted.
	 */
	private Phone getPrimaryPhone(List<Phone> list)
	{
		Phone result;

		if (list == null || list.isEmpty())
		{
			result = new Phone("", true);
		}
		else
		{
			Iterator<Phone> iter = list.iterator();
			while (iter.hasNext())
				if ((result = iter.next()).getPrimary()) return result;

			iter = list.iterator();
			while (iter.hasNext())
				if (!(result = iter.next()).getUnlisted() && "Phone".equals(result.getTypeOfDevice())) return result;

			iter = list.iterator();
			while (iter.hasNext())
				if ("Phone".equals((result = iter.next()).getTypeOfDevice())) return result;

			result = list.get(0);
		}

		return result;
	}

	/**
	 * Keys new to `dest` receive `src`'s `CardInfo` object itself, include flag and all. Keys
	 * already in `dest` keep their own include flag and only take `src`'s data array.
	 */
	public void updateCardData(Map<Integer, CardInfo> src, Map<Integer, CardInfo> dest)
	{
		for (Map.Entry<Integer, CardInfo> entry : src.entrySet())
		{
			if (!dest.containsKey(entry.getKey()))
			{
				dest.put(entry.getKey(), entry.getValue());
			}
			else
			{
				CardInfo ci = dest.get(entry.getKey());
				ci.setData(entry.getValue().getData());
			}
		}
	}

	/**
	 * Replaces the entry's whole data array, so earlier elements are not kept.
	 */
	private void updateSingleCardData(CardInfo ci, String... info)
	{
		ci.setData(info);
	}

	private CardInfo findCardInfoInMap(Map<Integer, CardInfo> map, int key, boolean include)
	{
		CardInfo result;

		if (map.containsKey(key))
		{
			result = map.get(key);
		}
		else
		{
			// The `{""}` data is a placeholder that the calling `update` line overwrites straight
			// away.
			result = new CardInfo(include, "");
			map.put(key, result);
		}

		return result;
	}

	public byte[] getQrCode(Map<Integer, CardInfo> data) throws MalformedURLException, URISyntaxException
	{
		String raw = generateMeCardData(data);

		HttpPost post = new HttpPost(QR_URL_BASE);
		Map<String, String> params = new HashMap<String, String>();
		// The shared map is read-only, so it is copied into a per-request map before `chl` is
		// added. Per the public chart API, `cht` asks for a QR code, `chs` sets the size, `choe`
		// the text encoding and `chld` the error correction and margin.
		params.putAll(BASE_PARAMS);
		params.put("chl", raw);
		try
		{
			post.setEntity(new UrlEncodedFormEntity(convertMapToPairs(params)));
			Log.d(TAG, post.toString());
			// Both encoding and I/O failures are logged and then rethrown as the same
			// `IllegalStateException`, so callers see one failure type.
			return getHttpClient().execute(post, new ByteArrayResponseHandler());
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(TAG, "error encoding post data", e);
			throw new IllegalStateException("Unable to retrieve QR code.");
		}
		catch (IOException e)
		{
			Log.e(TAG, "error doing get", e);
			throw new IllegalStateException("Unable to retrieve QR code.");
		}
	}

	protected String generateMeCardData(Map<Integer, CardInfo> data)
	{
		StringBuilder sb = new StringBuilder(512);
		sb.append("MECARD:");

		for (int vc : VCARD_ORDER)
		{
			appendDataToMeCard(vc, data.get(vc), sb);
		}

		sb.append(";");

		// Every included field ends in ';' and one more ';' closes the card. When title T and
		// department D are both included, the output ends "NOTE:D,T;;" plus the closing ';', which
		// gives ";;;"; this replace turns it into ";;".
		return sb.toString().replaceAll(";;;", ";;");	// handle annoying omitted data
	}

	protected void appendDataToMeCard(int key, CardInfo val, StringBuilder sb)
	{
		// An excluded field adds nothing, not even its separator. `val` must be non-null.
		if (val.getInclude())
		{
			switch (key)
			{
				case R.id.businessCard_name:
					sb.append("N:");
					// The full name goes into N and the preferred name into NICKNAME, so the data
					// needs at least two elements.
					sb.append(val.getData()[1]);
					sb.append(";NICKNAME:");
					sb.append(val.getData()[0]);
					break;
				case R.id.businessCard_email:
					sb.append("EMAIL:");
					sb.append(val.getData()[0]);
					break;
				case R.id.businessCard_phone_home:
				case R.id.businessCard_phone_work:
					sb.append("TEL:");
					sb.append(val.getData()[0]);
					break;
				case R.id.businessCard_addr_home:
				case R.id.businessCard_addr_work:
					sb.append("ADR:,,");
					for (int i = 0; i < val.getData().length; i++)
					{
						// A comma follows each part for which `appendIfNotNull` returns true. With
						// parts `{"A","B"}` the result is "ADR:,,A,B," before the closing ';'.
						if (CollectionUtils.appendIfNotNull(sb, val.getData()[i]))
							sb.append(",");
					}
					break;
				case R.id.businessCard_job_title:
				case R.id.businessCard_job_dept:
					// Title comes before department in `VCARD_ORDER`, so the department is
					// inserted right after "NOTE:". For example, title T followed by department D
					// gives "NOTE:D,T". The ';' appended after the switch still lands at the end
					// of the builder, not after the note.
					if (sb.indexOf("NOTE:") > -1)
					{
						sb.insert(sb.indexOf("NOTE:") + 5, val.getData()[0] + ",");
					}
					else
					{
						sb.append("NOTE:");
						sb.append(val.getData()[0]);
					}
					break;
			}

			sb.append(";");
		}
	}

	protected String generateDataForImage(Map<Integer, CardInfo> data)
	{
		StringBuilder sb = new StringBuilder(512);
		// Writes the vCard 2.1 header; lines are separated by bare '\n'.
		sb.append("BEGIN:VCARD\nVERSION:2.1\n");

		for (int vc : VCARD_ORDER)
		{
			appendDataToCard(vc, data.get(vc), sb);
		}

		sb.append("END:VCARD");

		return sb.toString();
	}

	protected void appendDataToCard(int key, CardInfo val, StringBuilder sb)
	{
		if (val.getInclude())
		{
			switch (key)
			{
				case R.id.businessCard_name:
					sb.append("N:");
					// The full name is split on ", " into structured parts that are joined with
					// ';'. For example, "Last, First" becomes "N:Last;First"; FN then carries the
					// preferred name.
					String[] strs = val.getData()[1].split(", ");
					for (int i = 0, len = strs.length; i < len; i++)
					{
						String s = strs[i];

						sb.append(s.trim());
						if (i < len - 1) sb.append(";");
					}
					sb.append("\nFN:");
					sb.append(val.getData()[0]);
					break;
				case R.id.businessCard_email:
					sb.append("EMAIL:");
					sb.append(val.getData()[0]);
					break;
				case R.id.businessCard_phone_home:
					sb.append("TEL;HOME:");
					sb.append(val.getData()[0]);
					break;
				case R.id.businessCard_phone_work:
					sb.append("TEL;WORK:");
					sb.append(val.getData()[0]);
					break;
				case R.id.businessCard_addr_home:
					// Each part is preceded by ';' with no null check. For example, `{"A","B"}`
					// gives "ADR;HOME:;;A;B". The work address uses the same layout without the
					// HOME parameter.
					sb.append("ADR;HOME:;");
					for (String s : val.getData())
					{
						sb.append(";");
						sb.append(s);
					}
					break;
				case R.id.businessCard_addr_work:
					sb.append("ADR:;");
					for (String s : val.getData())
					{
						sb.append(";");
						sb.append(s);
					}
					break;
				case R.id.businessCard_job_title:
					sb.append("TITLE:");
					sb.append(val.getData()[0]);
					break;
				case R.id.businessCard_job_dept:
					sb.append("ORG:");
					sb.append(val.getData()[0]);
					break;
			}

			// One line per included field, ending with a newline, so "END:VCARD" starts on its own
			// line.
			sb.append("\n");
		}
	}

	private static final Map<String, String> BASE_PARAMS = getCommonParams();

	private static Map<String, String> getCommonParams()
	{
		Map<String, String> result = new HashMap<String, String>(5, 0.8f);

		result.put("cht", "qr");
		result.put("choe", "UTF-8");
		result.put("chs", "400x400");
		result.put("chld", "L|1");

		return Collections.unmodifiableMap(result);
	}
}
