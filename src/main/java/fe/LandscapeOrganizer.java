/*
 * Lets the user pick a landscape and hands the pick back to the caller. onCreate lists the
 * landscape manager's ids by their manifest names. A click on one of those rows selects that id.
 * The optional last row instead starts the system document picker, and the returned URI string is
 * selected. select() then puts the id into the result, with a flag telling whether the caller's
 * location is the geo location.
 */
package fe;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import h9.YoApp;

import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.landscape.LandscapeInfoCollection;

import z6.I18n;

/**
 * Lists the landscapes for a location and, with "openEnabled", offers to open a landscape file,
 * which comes back as a content: URI. A choice finishes with RESULT_OK.
 */
public class LandscapeOrganizer extends ListActivity {
	private List<String> landscapeIds;

	public static Intent createIntent(String locationId) {
		return new Intent("yo.app.action.LANDSCAPE_ORGANIZER").putExtra("locationId", locationId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		landscapeIds = YoModel.INSTANCE.getLandscapeManager().getLandscapeIds();
		List<String> names = new ArrayList<>();
		for (String id : landscapeIds) {
			names.add(LandscapeInfoCollection.get(id).getManifest().getName());
		}
		// Appended after all landscape names, so its position equals landscapeIds.size(); with
		// three landscapes, positions 0 to 2 select and position 3 opens the picker.
		if (getIntent().getBooleanExtra("openEnabled", false)) {
			names.add(I18n.translate("Open file..."));
		}
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		if (position < landscapeIds.size()) {
			select(landscapeIds.get(position));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or empty pick leaves the list open.
		if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
			select(intent.getData().toString());
		}
	}

	private void select(String landscapeId) {
		String geoLocationId = YoApp.getInstance().getLocationContext().getLocationManager().getGeoLocationInfo().getLocationId();
		Intent result = new Intent().putExtra("selectedLandscapeId", landscapeId)
				.putExtra("extra_select_to_geo_location", getIntent().getStringExtra("locationId").equals(geoLocationId));
		setResult(RESULT_OK, result);
		finish();
	}
}
