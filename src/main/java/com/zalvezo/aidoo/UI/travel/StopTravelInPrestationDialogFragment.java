package com.zalvezo.aidoo.UI.travel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Travel;

/**
 * Dialog permettant d'encoder des informations liées au travel a stopper
 *
 */
public class StopTravelInPrestationDialogFragment extends DialogFragment
{
	
	/** Elements affichés par la vue pour l'utilisateur */
	/** Heure de fin du déplacement */
	private TextView 		tvStopTime;
	/** Bouton positif */
	private Button 			btnPositive;
	/** Bouton négatif */
	private Button 			btnNegative;
	/** 'Frame' pour encoder les kilométrages */
	private TableRow 		rowKm;
	private EditText 		etKmEncoded;
	/** Listener à activer si on clique sur ok */
	private StopTravelDialogListener 	listener;
	
	/**
	 * Constructeur statique adapté
	 * @param idTravel : Id du travel à stopper
	 * @return Une nouvelle instance de ce Fragment
	 */
	public static StopTravelInPrestationDialogFragment newInstance(long idTravel){
	    // Passer des variables
	    Bundle 						args 			= new Bundle();
	    StopTravelInPrestationDialogFragment 	f 				= new StopTravelInPrestationDialogFragment();
	    args.putLong("idTravel", idTravel);

	    f.setArguments(args);
	    return f;
	  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// On inflate la vue
		View mView = inflater.inflate(R.layout.fragment_stop_travel_dialog, container, false);

		// On récupère les autres vues composantes
		tvStopTime = (TextView)mView.findViewById(R.id.tvStopTravelDiaStopTime);
		rowKm = (TableRow)mView.findViewById(R.id.layoutKm);
		etKmEncoded = (EditText)mView.findViewById(R.id.editTextKm);
		// On sensibilise le bouton intra
		btnPositive = (Button)mView.findViewById(R.id.btnStopTravelDialogPositive);
		btnPositive.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				if(listener != null){
					// Empty or unparsable text leaves -1. Decimals such as "12.5" parse, and no
					// range is checked, so negative values pass through.
					double mileage = -1;
					try {
						mileage = Double.parseDouble(etKmEncoded.getText().toString());
					} catch (Exception e) {
					}
					// Sent even when parsing failed; the receiver then gets -1.
					stopTravel(mileage);
				}
				// Closes on every outcome.
				getDialog().dismiss();
			}
		});
		
		// On sensibilise le bouton dismiss
		btnNegative = (Button)mView.findViewById(R.id.btnStopTravelDialogNegative);
		btnNegative.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				getDialog().dismiss();		
			}
		});

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle(R.string.confirmStopTravel);
		
		// On va chercher l'id du travel pour trouver les  heures à afficher
		Travel travel = TravelManager.getTravel(getActivity(), getArguments().getLong("idTravel"));
		tvStopTime.setText(travel.getDisplayableStopTime());

		// On affiche directement les Km
		rowKm.setVisibility(View.VISIBLE);
		
		// Cancel sur back et touche out
		getDialog().setCancelable(false);
		// Order matters: enabling cancel on outside touch also makes the dialog cancelable again,
		// so back and outside touch both cancel.
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog){
				if(getDialog() != null)
					getDialog().dismiss();
			}
		});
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
		 * mileage is -1 when the field was empty or not a number.
		 */
		public void onConfirm(double extra, double mileage);
	}

    /**
     * Stoppe le travel
     *
     * @param aMileage Mileage
     */
    private void stopTravel(double aMileage){
        // The extra value is always -1 from this dialog.
        listener.onConfirm(-1, aMileage);
    }
}
