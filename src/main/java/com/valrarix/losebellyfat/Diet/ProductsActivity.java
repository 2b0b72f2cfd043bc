/*
 * Shows the weekly shopping lists in five fixed week sections. setupViews titles the sections Week
 * 1 to Week 5 and collects the five body views in order into weekTextViews. loadProducts then
 * reads the ProductPlan through DataLoader and writes week i's products into the view at index i,
 * so setupViews must run first.
 */
package com.valrarix.losebellyfat.Diet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.DataLoader;

import java.util.ArrayList;

public class ProductsActivity extends AppCompatActivity {
	/**
	 * Body views in week order; a view's index is that week's position in the product_list array.
	 */
	ArrayList<TextView> weekTextViews = new ArrayList<>();
	TextView toolbarTitle;
	TextView productListTitle1;
	TextView productListTitle2;
	TextView productListTitle3;
	TextView productListTitle4;
	TextView productListTitle5;
	TextView productWeekText1;
	TextView productWeekText2;
	TextView productWeekText3;
	TextView productWeekText4;
	TextView productWeekText5;
	private void setupViews(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarProducts);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title_diet);

		productListTitle1 = (TextView) findViewById(R.id.text_view_products_title_week_1);
		productListTitle2 = (TextView) findViewById(R.id.text_view_products_title_week_2);
		productListTitle3 = (TextView) findViewById(R.id.text_view_products_title_week_3);
		productListTitle4 = (TextView) findViewById(R.id.text_view_products_title_week_4);
		productListTitle5 = (TextView) findViewById(R.id.text_view_products_title_week_5);
		// Each title is the localized week word followed by its number, for example the word plus
		// " 3" for the third section.
		productListTitle1.setText(getString(R.string.diet_product_list_week) + " 1");
		productListTitle2.setText(getString(R.string.diet_product_list_week) + " 2");
		productListTitle3.setText(getString(R.string.diet_product_list_week) + " 3");
		productListTitle4.setText(getString(R.string.diet_product_list_week) + " 4");
		productListTitle5.setText(getString(R.string.diet_product_list_week) + " 5");
		productWeekText1 = (TextView) findViewById(R.id.text_view_products_week_1);
		productWeekText2 = (TextView) findViewById(R.id.text_view_products_week_2);
		productWeekText3 = (TextView) findViewById(R.id.text_view_products_week_3);
		productWeekText4 = (TextView) findViewById(R.id.text_view_products_week_4);
		productWeekText5 = (TextView) findViewById(R.id.text_view_products_week_5);
		weekTextViews.add(productWeekText1);
		weekTextViews.add(productWeekText2);
		weekTextViews.add(productWeekText3);
		weekTextViews.add(productWeekText4);
		weekTextViews.add(productWeekText5);
	}
	/**
	 * Replaced by the result of loadProductList in loadProducts.
	 */
	ProductPlan productPlan = new ProductPlan();
	ArrayList<WeekProducts> productWeeks;
	DataLoader dietLoader;
	private void loadProducts(){
		dietLoader = new DataLoader(this);
		productPlan = dietLoader.loadProductList();
		productWeeks = productPlan.getProductList();
		// The loop follows the loaded week count, not the five views: a sixth week would throw
		// IndexOutOfBoundsException at weekTextViews.get, and fewer weeks leave the later sections
		// empty.
		for (int index = 0; index < productWeeks.size(); index++){
			ArrayList<String> weekProducts = productWeeks.get(index).getProducts();
			StringBuilder productTextContainer = new StringBuilder();
			for (String product: weekProducts) {
				// Every product ends with a newline, so eggs and rice become "eggs\nrice\n",
				// including a trailing newline.
				productTextContainer.append(product + "\n");
			}
			weekTextViews.get(index).setText(productTextContainer.toString());
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);
		setupViews();
		loadProducts();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The toolbar up arrow behaves like the back key.
		if (item.getItemId() == android.R.id.home){
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
