/*
 * Shows two buttons that each open a text page. Tapping one hides the buttons and fills a title
 * and a scrollable text from aboutMinistryChildrenGetData, using the key "strategic_first" or
 * "strategic_second". Back from an open page clears it and returns to the buttons, while back from
 * the buttons closes the activity. aboutMinistryChildrenGetData.setContext runs in onCreate,
 * before any click can call getData.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

public class strategicGoalsPage extends AppCompatActivity {

	private Toolbar toolbar;
	
	/**
	 * The handlers below switch these two containers so that showing one hides the other.
	 */
	private ConstraintLayout buttonsContainer, childrenContainer;
	private Button 
		first, 
		second;
	
	private TextView titleView, textView;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategic_goals_page);
		
		
		toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		
		buttonsContainer = findViewById(R.id.buttonsContainer);
		first = buttonsContainer.findViewById(R.id.first);
		second = buttonsContainer.findViewById(R.id.second);
		
		childrenContainer = findViewById(R.id.childrenContainer);
		titleView = childrenContainer.findViewById(R.id.titleView);
		textView = childrenContainer.findViewById(R.id.text);
		
		// Lets the text view scroll its own content, so long texts fit in the fixed layout.
		textView.setMovementMethod(new ScrollingMovementMethod());
		
		// This must run before getData is called in the click handlers.
		aboutMinistryChildrenGetData.setContext(this);
		
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Hides the buttons, fills both texts for the "strategic_first" key, then shows
				// the page container.
				buttonsContainer.setVisibility(View.GONE);
				titleView.setText(aboutMinistryChildrenGetData.getData("strategic_first", "title"));
				textView.setText(aboutMinistryChildrenGetData.getData("strategic_first", "text"));
				childrenContainer.setVisibility(View.VISIBLE);
			}
		});
		
		second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Same steps as the first button, but with the "strategic_second" key.
				buttonsContainer.setVisibility(View.GONE);
				titleView.setText(aboutMinistryChildrenGetData.getData("strategic_second", "title"));
				textView.setText(aboutMinistryChildrenGetData.getData("strategic_second", "text"));
				childrenContainer.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	@Override
    public void onBackPressed() {
		
		// Re-fetches any view reference that is null before it is used.
		if (childrenContainer == null)
                childrenContainer = findViewById(R.id.childrenContainer);
		
        // While a page is open, back returns to the button list instead of leaving the activity.
        if (childrenContainer.getVisibility() == View.VISIBLE) {
			
			if (titleView == null)
                titleView = childrenContainer.findViewById(R.id.titleView);
					
			if (textView == null)
                textView = childrenContainer.findViewById(R.id.text);
				
			if (buttonsContainer == null)
                buttonsContainer = findViewById(R.id.buttonsContainer);
			
			// Clearing both texts leaves the page empty until the next button press fills it.
			titleView.setText("");
			textView.setText("");
			
			childrenContainer.setVisibility(View.GONE);
			buttonsContainer.setVisibility(View.VISIBLE);
			
		} else {
			
			// With the buttons showing, back closes the activity.
			finish();
		}
    }
	
    @Override
    public void onDestroy() {
		if (childrenContainer == null)
                childrenContainer = findViewById(R.id.childrenContainer);
		
        // Resets the screen to the button list before destruction, using the same steps as back
        // with a page open.
        if (childrenContainer.getVisibility() == View.VISIBLE) {
			
			if (titleView == null)
                titleView = childrenContainer.findViewById(R.id.titleView);
					
			if (textView == null)
                textView = childrenContainer.findViewById(R.id.text);
				
			if (buttonsContainer == null)
                buttonsContainer = findViewById(R.id.buttonsContainer);
			
			titleView.setText("");
			textView.setText("");
			
			childrenContainer.setVisibility(View.GONE);
			buttonsContainer.setVisibility(View.VISIBLE);
			
		}
		super.onDestroy();
	}
}
