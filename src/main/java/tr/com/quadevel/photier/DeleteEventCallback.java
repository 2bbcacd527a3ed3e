package tr.com.quadevel.photier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;

/**
 * Callback for deleting an event. HTTP 200 with Code 200 shows the success alert and removes the
 * event from the fragment's adapter. Any other answer or a transport failure only shows an alert.
 */
class DeleteEventCallback implements Callback<BaseResponse> {
    final EventFragment fragment;
    final Event event;

    DeleteEventCallback(EventFragment fragment, Event event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response)
    {
        fragment.mainActivity.hideLoading();
        if (response.code() != 200 || response.body().Code != 200) {
            fragment.mainActivity.showAlert(fragment.getString(R.string.APP_ERROR));
            return;
        }
        fragment.mainActivity.showAlert(fragment.getString(R.string.EVENT_DELETE_SUCCESS));
        fragment.eventListAdapter.remove(event);
        fragment.eventListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t)
    {
        fragment.mainActivity.hideLoading();
        fragment.mainActivity.showAlert(fragment.mainActivity.getString(R.string.CONNECTION_ERROR));
    }
}
