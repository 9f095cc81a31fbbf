/*
 * Hosts the add/edit assignment form. On first creation it copies the MODE, ID and type extras
 * from the launching intent into the arguments of a new AddAssignmentFragment. It also sets up a
 * toolbar with a white up arrow that cancels.
 */
package studios.gr8bit.schoolmanager.add_assignment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import studios.gr8bit.schoolmanager.R;

public class AddAssignmentActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_assignment);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Add an ");
        toolbar.setTitleTextColor(getResources().getColor(R.color.md_white_1000));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_arrow_left);
        upArrow.setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding it again here would stack a duplicate.
        if(savedInstanceState == null){
            Bundle bundle = new Bundle();
            bundle.putString("MODE", getIntent().getExtras().getString("MODE"));
            bundle.putInt("ID", getIntent().getExtras().getInt("ID"));
            bundle.putString("type", getIntent().getExtras().getString("type"));
            Fragment fragment = new AddAssignmentFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // Up navigation reports RESULT_CANCELED, while the fragment reports RESULT_OK when it
        // saves, so the caller can tell the two apart.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
