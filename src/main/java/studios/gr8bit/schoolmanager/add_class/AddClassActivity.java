/*
 * Hosts the class editor: it styles the toolbar with a white title and a white-tinted back arrow,
 * hands the "ID" it was started with to a new AddClassFragment, and always reports RESULT_OK
 * to its caller when it closes, whether or not a class was saved.
 */
package studios.gr8bit.schoolmanager.add_class;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import studios.gr8bit.schoolmanager.R;

public class AddClassActivity extends AppCompatActivity{
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Add a class");
        toolbar.setTitleTextColor(getResources().getColor(R.color.md_white_1000));

        Drawable up = getResources().getDrawable(R.drawable.ic_action_arrow_left);
        up.setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);


        Bundle args = new Bundle();
        // The launching Intent must carry extras with an int "ID". A value of -1 asks the fragment
        // to add a class, and any other value names the class to edit.
        args.putInt("ID", getIntent().getExtras().getInt("ID"));
        Fragment fragment = new AddClassFragment();
        fragment.setArguments(args);
        toolbar.setNavigationIcon(up);

        // After recreation the fragment manager restores the fragment itself, so adding it here
        // again would stack a second copy in the container.
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
