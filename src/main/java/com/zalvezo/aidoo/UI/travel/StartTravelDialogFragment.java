package com.zalvezo.aidoo.UI.travel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Travel;

/**
 * Dialog de confirmation du démarrage d'un déplacement
 *
 */
public class StartTravelDialogFragment extends DialogFragment
{
	/** Elements affichés par la vue pour l'utilisateur */
	private TextView 		tvStartTime;
	private TextView 		tvReason;
	private TextView 		tvTransportation;
	private Button 			btnPositive;
	private Button 			btnNegative;
	private TravelFragment	frameMileage;
	private StartTravelDialogListener	listener;
	
	/**
	 * Constructeur statique adapté
	 * @return Une nouvelle instance de ce Fragment
	 */
	public static StartTravelDialogFragment newInstance(){
	    // Passer des variables
	    Bundle 						args 				= new Bundle();
	    // No arguments are needed; the travel to start comes from TravelManager.getFutureTravel.
	    StartTravelDialogFragment 	f 					= new StartTravelDialogFragment();

	    f.setArguments(args);
	    return f;
	  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// On inflate la vue
		View mView = inflater.inflate(R.layout.fragment_start_travel_dialog, container, false);

		// On récupère les autres vues composantes
		tvStartTime = (TextView)mView.findViewById(R.id.tvStartTravelDiaStartTime);
		tvReason = (TextView)mView.findViewById(R.id.tvStartTravelDialogReason);
		tvTransportation = (TextView)mView.findViewById(R.id.tvStartTravelDialogTransportation);
		// On sensibilise le bouton intra
		btnPositive = (Button)mView.findViewById(R.id.btnStartTravelDialogPositive);
		btnPositive.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// Without a listener or the mileage child nothing is confirmed, but the dialog
				// still closes below.
				if(listener != null && frameMileage != null){

                    // isValid(true) returns 0 for valid and 2 for valid once the user confirms.
                    // Any other value sends nothing, and the dialog still closes.
                    int validity = frameMileage.isValid(true);
                    // 0 : valide, 2 : valide après confirmation
                    if(validity == 0){
                        listener.onConfirm(frameMileage.getMileageValue());
                    }else if(validity == 2){
                        // Shown through the outer fragment manager so it does not belong to this
                        // dialog, which is dismissed right below.
                        AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.confirmSameMileageMandatory), true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
                        aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {

                            @Override
                            public void doAction(int typeDialog, int button) {
                                // Only answer type 0 confirms the start. Any other answer drops
                                // it.
                                if(button == 0){
                                    // Listener and mileage are read when the user answers, after
                                    // this dialog has already been dismissed.
                                    listener.onConfirm(frameMileage.getMileageValue());
                                }
                            }
                        });
                        aidooDialog.show(getFragmentManager(), "dialog");
                    }
				}
				// Closes on every outcome, including an invalid mileage.
				getDialog().dismiss();
			}});
		
		// On sensibilise le bouton dismiss
		btnNegative = (Button)mView.findViewById(R.id.btnStartTravelDialogNegative);
		btnNegative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				getDialog().dismiss();		
			}
		});

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle(R.string.confirmStartTravel);
		
		
		Travel futureTravel = TravelManager.getFutureTravel(getActivity());
		tvStartTime.setText(futureTravel.getDisplayableStartTime());
		// The codes are passed as strings here.
		tvReason.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", 
				"Reason", ""+futureTravel.getReason()));
		tvTransportation.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS",
				"TransportationMean", ""+futureTravel.getTransportationMean()));
		
		// Guards against adding the mileage child twice, whether this method runs again on the
		// same instance or the child was restored with the dialog.
		if(frameMileage == null){
			frameMileage = (TravelFragment)getChildFragmentManager().findFragmentById(R.id.frameStartTravelDialogMileage);
		}
		if(frameMileage == null){
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			frameMileage = TravelFragment.newInstance();
			ft.add(R.id.frameStartTravelDialogMileage, frameMileage);
		    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // Ce transit peut être amélioré
		    ft.commit();
		}

		// Cancel sur back et touche out
		getDialog().setCancelable(false);
		// Order matters: enabling cancel on outside touch also makes the dialog cancelable again.
		// Both back and outside touch therefore cancel; swapping the two lines would block both.
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog){
				// The dialog may already be gone when the cancel callback fires.
				if(getDialog() != null)
					getDialog().dismiss();
			}});
	}


	/********************************************************************
	 * 	Implémentation des écouteurs                                    * 
	 ********************************************************************/
	/**
	 * Ferme le dialog sur retour
	 */
	public void onBackPressed(){
		// Fragments get no back-key callback of their own, so this runs only when the host calls
		// it.
		getDialog().dismiss();
	}
	
	/**
	 * Ajout d'un écouteur
	 * @param aListener écouteur
	 */
	public void setListener(StartTravelDialogListener aListener){
		listener = aListener;
	}

	
	/********************************************************************
	 * 	Interface l'utilisateur                                    * 
	 ********************************************************************/
	/** Interface définissant des actions à réaliser */
	public interface StartTravelDialogListener
	{
		/**
		 * mileage is the value read from the TravelFragment child.
		 */
		void onConfirm(int mileage);
	}
}
