/*
 * Hosts the class-editing screen: it sets up a white-tinted toolbar, puts an EditClassesFragment
 * into the container, and always finishes with RESULT_OK, whichever way the user leaves.
 */
package studios.gr8bit.schoolmanager.edit_class;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import studios.gr8bit.schoolmanager.R;

public class EditClassesActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_classes);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Edit Classes");
        toolbar.setTitleTextColor(getResources().getColor(R.color.md_white_1000));


        Drawable drawable = getResources().getDrawable(R.drawable.ic_action_arrow_left);
        drawable.setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);

        // Add the fragment only on first creation; after a recreation the fragment manager
        // restores the existing one, so adding again would stack a second copy.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new EditClassesFragment())
                    .commit();
        }

        // The toolbar's back arrow closes the screen the same way as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Overriding finish covers every exit path, including system back, so the caller always gets
     * RESULT_OK.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

}
