/*
 * Processes receipts while showing a loading view. createTask builds a ProcessorTask from the
 * context that the subclass's getContext returns and the factory given to the constructor. Before
 * the task runs, onPreExecute scans the receipts of a PURCHASE action. At the first active receipt
 * that is consumable, or that is a subscription while the user is logged in and its SKU is not yet
 * bound, it creates a loading view from the factory and shows it. When the result is delivered,
 * the task hides that view again.
 */
package com.garlavo.smartphone.ufc.android.iap;

import android.content.Context;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.processerer.ReceiptProcess;
import com.garlavo.iap.core.processerer.ReceiptProcessorHelper;
import com.garlavo.iap.core.processerer.ReceiptsProcessorTask;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;

import java.util.List;

 public abstract class UFCReceiptProcessorHelper extends ReceiptProcessorHelper {

    /**
     * UFCProcessorDialog implements this interface, and showLoading receives the context that
     * getContext returned when the task was created.
     */
    public interface ILoadingView{
        public void showLoading(Context context);

        public void hideLoading();
    }

    public interface ILoadingViewFactory{
        public ILoadingView createLoadingView();
    }

    private ILoadingViewFactory loadingViewFactory;

      public UFCReceiptProcessorHelper(IPurchase purchase, ILoadingViewFactory loadingViewFactory) {
      super(purchase);
      this.loadingViewFactory=loadingViewFactory;
  }

    @Override
    protected ReceiptsProcessorTask createTask(IPurchase purchase, ReceiptProcess process, List<IapReceipt> receipts, ReceiptProcess.ActionType action) {
        return  new ProcessorTask(getContext(),loadingViewFactory,purchase, process, receipts, action);
    }

    /**
     * This is called each time a task is created, and a null result means no loading view is shown
     * for that task.
     */
    protected abstract Context getContext();

  private  static  class ProcessorTask extends  ReceiptsProcessorTask{
       private ILoadingViewFactory loadingViewFactory;
       private ILoadingView loadingView;
       private final Context context;
       private List<IapReceipt> receipts;
        private ReceiptProcess.ActionType action;

        /**
         * Routing through deliverResult means the loading view is hidden only after the base class
         * has delivered the result.
         */
        @Override
        protected void onPostExecute(Void o) {
           deliverResult((Void) o);
         }

        public ProcessorTask(Context cxt, ILoadingViewFactory loadingViewFactory, IPurchase purchase, ReceiptProcess process, List<IapReceipt> receipts, ReceiptProcess.ActionType action) {
          super(purchase, process, receipts, action);
          this.context=cxt;
          this.loadingViewFactory=loadingViewFactory;
          this.receipts=receipts;
          this.action=action;
      }
       @Override
       protected void onPreExecute() {
          super.onPreExecute();
          // Other actions and a null list show nothing, and at most one view is shown per task
          // because each match breaks out of the loop.
          if (receipts!=null&&action==ReceiptProcess.ActionType.PURCHASE){
              for (IapReceipt receipt : receipts){
                  // Null or inactive receipts never trigger the view, whatever their type.
                  if (receipt==null||!receipt.isActive()){
                        continue;
                   }
                  if(PurchaseType.CONSUMABLE==receipt.getPurchaseType()){
                        showLoadingView();
                       break;
                  }else if(PurchaseType.SUBSCRIPTION==receipt.getPurchaseType()){
                         //已登录，且该sku尚未绑定
                        if(APIManager.getDefault().isLoggedIn()&&!SharedPreferenceUtil.isSkuBinded(context,receipt)){
                            showLoadingView();
                             break;
                        }
                   }
               }
          }
      }
       private void showLoadingView(){
       if (context==null){
              return;
           }
          // Each show gets a fresh view from the factory. If the factory returns null, nothing is
          // shown and hideLoadingView later has nothing to hide.
          loadingView=loadingViewFactory.createLoadingView();
          if (loadingView!=null){
              loadingView.showLoading(context);
           }
      }
       private void hideLoadingView(){
          if (loadingView!=null){
              loadingView.hideLoading();
          }
      }

       @Override
       protected void deliverResult(Void result) {
           super.deliverResult(result);
          hideLoadingView();
      }
   }
}
