/*
 * Builds the side menu list from the menus held by BelvaNiaApplication. On a tap, it checks the
 * radio button at the same index in the application's shared RadioGroup, then has the shared
 * sliding menu show its content. The menu list and the button group must keep the same order and
 * size, because the tapped position is used directly as the child index; a position past the last
 * button would fail.
 */
package quq.missq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.beans.MenuApp;

/**
 * 首页的侧滑菜单：列出 HomeTabActivity 共享的菜单（BelvaNiaApplication.getmMenus），
 * 点一项就选中首页 tab 按钮组里同位置的按钮（切换到那个 tab），然后收起侧滑菜单
 */
public class NewLeftFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.new_left_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_left_menu);
		List<String> names = new ArrayList<String>();
		for (MenuApp menu : BelvaNiaApplication.getmMenus()) {
			names.add(menu.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.new_left_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 按钮和菜单同序，选中按钮即由按钮组的监听切换 tab
				((RadioButton) BelvaNiaApplication.getRadioGroup().getChildAt(position)).setChecked(true);
				BelvaNiaApplication.getMySlidingMenu().showContent();
			}
		});
		return view;
	}
}
