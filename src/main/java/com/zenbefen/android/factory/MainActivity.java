/*
 * Initialises the shared helpers and the cache path, then builds the app's only screen in code: a
 * full-size content frame with a bottom menu bar laid over it. Two module screens are registered
 * through addModule, each getting a "sign" argument, a menu entry and a fixed position. On a fresh
 * start all modules are added to the content frame in one transaction; on recreation the fragments
 * the system restored under the same tags are reused instead. select then shows one module and
 * hides the rest, relying on modules and menuItems staying index-aligned.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: loads the config, creates the module screens and switches them with a plain bottom
 * menu of height attrs/menuHeight.
 */
public class MainActivity extends FragmentActivity {
    private final List<Fragment> modules = new ArrayList<Fragment>();
    private final List<TextView> menuItems = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers run before super.onCreate, so fragments the system restores and attaches
        // during super.onCreate already find the config and login state set.
        Util.init(getApplicationContext());
        ConfigureUtils.init(this);
        LoginUtil.restore(this);
        // The trailing slash lets callers append a file name directly to Variable.FILE_PATH.
        Variable.FILE_PATH = getCacheDir().getPath() + "/";
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.main_content);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout menu = new LinearLayout(this);
        menu.setId(R.id.main_menu);
        menu.setBackgroundColor(0xfff7f7f7);
        // The content frame fills the whole root, so this bar lies over the bottom of the content
        // rather than pushing it up; its height is the config number attrs/menuHeight (default 0)
        // passed through Util.toDip.
        root.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0)), Gravity.BOTTOM));
        setContentView(root);

        // A recreated screen takes back the module screens that the system restored.
        FragmentManager fragments = getSupportFragmentManager();
        // Each addModule call appends to modules and menuItems together, so the call order fixes
        // both the menu order and the index select uses: music centre is 0 and user centre is 1.
        addModule(menu, savedInstanceState == null ? new ModMusicCenterStyle1Fragment() : fragments.findFragmentByTag("musiccenter"), "musiccenter", R.string.menu_music);
        addModule(menu, savedInstanceState == null ? new ModUserCenterStyle2Fragment() : fragments.findFragmentByTag("usercenter"), "usercenter", R.string.menu_usercenter);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragments.beginTransaction();
            for (Fragment module : modules) {
                // The tag is read back from the sign argument that addModule just set, so it
                // matches the tag that findFragmentByTag looks up after recreation.
                transaction.add(R.id.main_content, module, module.getArguments().getString("sign"));
            }
            // commitNow applies the adds immediately, so select(0) below can show and hide
            // fragments that are already in the manager.
            transaction.commitNow();
        }
        // Both on a fresh start and after recreation, the first module is the one shown.
        select(0);
    }

    /**
     * The module's arguments are replaced by a new Bundle holding only "sign". position is the
     * entry's index captured when it is created: the first call sees an empty menuItems and binds
     * its entry to select(0), and the second binds to select(1).
     */
    private void addModule(LinearLayout menu, Fragment module, String sign, int title) {
        Bundle arguments = new Bundle();
        arguments.putString("sign", sign);
        module.setArguments(arguments);
        modules.add(module);
        final int position = menuItems.size();
        TextView item = new TextView(this);
        item.setGravity(Gravity.CENTER);
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        // Zero width with weight 1 splits the bar evenly between the entries, so with two entries
        // each takes half.
        menu.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        menuItems.add(item);
    }

    /**
     * Visits every module: the chosen one is shown with orange text and the others are hidden with
     * grey text. A position outside the range leaves all of them hidden and grey.
     */
    private void select(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < modules.size(); i++) {
            if (i == position) {
                transaction.show(modules.get(i));
            } else {
                transaction.hide(modules.get(i));
            }
            menuItems.get(i).setTextColor(i == position ? 0xfff19149 : 0xff666666);
        }
        transaction.commitNow();
    }
}
