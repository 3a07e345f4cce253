/*
 * Connects a home widget view to a HomeRecommendModel and a HomeRecommendViewHelper. start starts
 * the model, refresh and loading requests go to the helper, and showWidget passes a ValueBean to
 * the view. destroy releases the model and clears both view and model, so showWidget then does
 * nothing, and a start after destroy throws NullPointerException.
 */
package recommend;

import com.vivo.appstore.home.model.HomeRecommendModel;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.utils.AppLog;

import app.home.recommend.HomeRecommendViewHelper;
import app.home.widget.HomeWidgetPresenter;
import app.home.widget.HomeWidgetView;

public class HomeRecommendPresenter implements HomeWidgetPresenter {
	private HomeRecommendModel homeModel;
	private HomeWidgetView view;
	private HomeRecommendViewHelper controller;

	public HomeRecommendPresenter(HomeWidgetView view, HomeRecommendViewHelper controller){
		this.view = view;
		this.controller = controller;
		this.homeModel = new HomeRecommendModel(this, controller);
	}

	@Override
	public void loadNextPage() {

	}

	public void refreshData(){
		controller.requestHomeRecDataInternal(true, true);
	}

	public void showLoading(){
		controller.requestHomeRecData(true);
	}

	public void showWidget(HomeWidgetEntity.ValueBean valueBean){
		if (view == null) return;
		view.bindValue(valueBean);
	}


	@Override
	public void start() {
		AppLog.logDebug("CommonRec.Request.HomeRecommendPresenter", "start");
		this.homeModel.start();
	}

	@Override
	public void destroy() {
		this.homeModel.release();
		this.view = null;
		this.homeModel = null;
	}
}
