package com.quaravel.fishpredictor.server_api.parser;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.predict.DownloadNextPrognostic;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;
import com.quaravel.fishpredictor.server_api.prognostic.IOnProtocol;
import com.quaravel.fishpredictor.server_api.prognostic.PrognosticDownload;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The current month's daily prediction for one location, run by PrognosticDownload. The parser
 * appends the days to the given list and keeps the raw body in PredictionData.stringPrognostics,
 * in the form DownloadNextPrognostic reads for the months after it. Built with a list only, it
 * parses a saved prediction.
 */
public class ProtocolPrognostic implements IOnProtocol {

	private int mLocationId;
	private List<Prognostic> mPrognostics;
	private int mMonth;
	private int mYear;
	private boolean mDownload;

	public ProtocolPrognostic(int _locationId, List<Prognostic> _prognostics) {
		this(_prognostics);
		mLocationId = _locationId;
		mDownload = true;
		Calendar now = Calendar.getInstance();
		mMonth = now.get(Calendar.MONTH);
		mYear = now.get(Calendar.YEAR);
	}

	public ProtocolPrognostic(List<Prognostic> _prognostics) {
		mPrognostics = _prognostics;
	}

	@Override
	public int getProtocolMode() {
		return PrognosticDownload.PROTOCOL_GET;
	}

	@Override
	public String getURL() {
		return DownloadNextPrognostic.getURL(mLocationId, mMonth, mYear);
	}

	@Override
	public Map<String, String> getHeader() {
		Map<String, String> header = new HashMap<String, String>();
		header.put(KEY_USERNAME, Variables.getlUserName());
		header.put(KEY_PASSWORD, Variables.getlPassword());
		return header;
	}

	@Override
	public IOnProtocol getProtocolParser(String messageInJSON) {
		try {
			if (!DownloadNextPrognostic.addPrognostics(new JSONArray(messageInJSON), mPrognostics)) {
				return this;
			}
			PredictionData.stringPrognostics = messageInJSON;
			if (mDownload) {
				PredictionData.monthDownloded = mMonth;
				PredictionData.yearDownloaded = mYear;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
