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
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Travel;

/**
 * Dialog de confirmation de l'arrêt d'un déplacement
 *
 */
public class StopTravelDialogFragment extends DialogFragment
{
	/** Elements affichés par la vue pour l'utilisateur */
	private TextView 		tvStopTime;
	private Button 			btnPositive;
	private Button 			btnNegative;
    private TravelFragment	frameMileage;
    private StopTravelDialogListener 	listener;
	
	/**
	 * Constructeur statique adapté
	 * @param idTravel : Id du travel à stopper
	 * @return Une nouvelle instance de ce Fragment
	 */
	public static StopTravelDialogFragment newInstance(long idTravel){
	    // Passer des variables
	    Bundle 						args 			= new Bundle();
	    StopTravelDialogFragment 	f 				= new StopTravelDialogFragment();
	    // Read back in onActivityCreated to load the travel whose stop time is shown.
	    args.putLong("idTravel", idTravel);

	    f.setArguments(args);
	    return f;
	  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// On inflate la vue
		View mView = inflater.inflate(R.layout.fragment_stop_travel_dialog, container, false);

		// On récupère les autres vues composantes
		tvStopTime = (TextView)mView.findViewById(R.id.tvStopTravelDiaStopTime);
		// On sensibilise le bouton intra
		btnPositive = (Button)mView.findViewById(R.id.btnStopTravelDialogPositive);
		btnPositive.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				if(listener != null){

                    boolean doUpdate = false;
                    // -1 is sent when no mileage is asked for.
                    int mileage = -1;
                    // Same condition as in onActivityCreated that decides whether the mileage
                    // child is created. The two must stay in sync, or frameMileage can be null
                    // here.
                    if(ConfigManager.isTravelEnabled(getActivity()) &&
                            !ConfigManager.isTravelWithoutMileage(getActivity()) &&
                            !ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity()) &&
                            !ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity())){
                        // 0 is valid, 2 is valid after confirmation. Any other value leaves
                        // doUpdate false, so nothing is sent and the dialog still closes.
                        int validity = frameMileage.isValid(true);
                        // 0 : valide, 2 : valide après confirmation
                        if(validity == 0){
                            doUpdate = true;
                            mileage = frameMileage.getMileageValue();
                        }else if(validity == 2){
                            // The stop is sent only from the answer callback. doUpdate stays
                            // false, so nothing is sent at this point.
                            AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.confirmSameMileageMandatory), true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
                            aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {

                                @Override
                                public void doAction(int typeDialog, int button) {
                                    // Only answer type 0 confirms the stop, using the mileage read
                                    // at answer time.
                                    if(button == 0){
                                        stopTravel(frameMileage.getMileageValue());
                                    }
                                    if(getDialog() != null)
                                        getDialog().dismiss();
                                }
                            });
                            // Shown through this dialog's child fragment manager; the dialog
                            // itself stays open until the answer callback.
                            aidooDialog.show(getChildFragmentManager(), "dialog");
                            return;
                        }
                    }else{
                        // With travel disabled, or in any of the three mileage modes, the stop
                        // goes through at once with mileage -1.
                        doUpdate = true;
                    }

                    if(doUpdate)
                        stopTravel(mileage);
				}
				// Closes on every other outcome, including an invalid mileage.
				getDialog().dismiss();
			}});
		
		// On sensibilise le bouton dismiss
		btnNegative = (Button)mView.findViewById(R.id.btnStopTravelDialogNegative);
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
		getDialog().setTitle(R.string.confirmStopTravel);
		
		// On va chercher l'id du travel pour trouver les  heures à afficher
		Travel travel = TravelManager.getTravel(getActivity(), getArguments().getLong("idTravel"));
		tvStopTime.setText(travel.getDisplayableStopTime());

        // Si le paramètre d'organisation pour les déplacemenst est activé, on demande le kilométrage de fin si besoin
        if(ConfigManager.isTravelEnabled(getActivity())){
            // On tente de récupérer la vue.
            frameMileage = (TravelFragment) getChildFragmentManager().findFragmentById(R.id.frameStopTravelDialogMileage);
            if(frameMileage == null &&
                    !ConfigManager.isTravelWithoutMileage(getActivity()) &&
                    !ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity()) &&
                    !ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity())){
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                frameMileage = TravelFragment.newInstance();
                ft.add(R.id.frameStopTravelDialogMileage, frameMileage);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // Ce transit peut être amélioré
                ft.commit();
            }
        }

		// Cancel sur back et touche out
		getDialog().setCancelable(false);
		// Order matters: enabling cancel on outside touch also makes the dialog cancelable again,
		// so back and outside touch both cancel.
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
		// Fragments get no back-key callback, so this runs only when the host calls it.
		getDialog().dismiss();
	}

    /**
     * Ajout d'un écouteur
     * @param aListener écouteur
     */
    public void setListener(StopTravelDialogListener aListener){
        listener = aListener;
    }

	
	/********************************************************************
	 * 	Interface l'utilisateur                                    * 
	 ********************************************************************/
	/** Interface définissant des actions à réaliser */
	public interface StopTravelDialogListener
	{
		/**
		 * Here mileage is an int. The in-prestation dialog's listener takes a double instead.
		 */
		public void onConfirm(double extra, int mileage);
	}

    /**
     * Stoppe le travel
     *
     * @param mileage MIleage
     */
    private void stopTravel(int mileage){
        // This dialog never computes an extra value; it always passes -1.
        listener.onConfirm(-1, mileage);
    }
}
