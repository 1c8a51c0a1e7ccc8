/*
 * Background task that writes the mass animation outputs of a MappingArrayMassShowerMainWinFrm,
 * GIF first and then the movie, and afterwards restores that frame's UI from a saved state.
 */
package jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI;

import javax.swing.JFrame;

import jp.garsaza.celldesigner.util.DoAnyTask;
import jp.garsaza.celldesigner.util.ProcessBarFrm;

public final class MassOutputAnimationTask extends DoAnyTask 
{
	private JFrame shower = null;
	private MappingArrayMassShowerMainWinFrm.restoreUI oldvalue = null;
	
	public MassOutputAnimationTask(
			JFrame parentfrm, JFrame showerfrm, ProcessBarFrm processfrm, 
			MappingArrayMassShowerMainWinFrm.restoreUI oldv)
	{
		parentFrm = parentfrm;
		shower = showerfrm;
		processFrm = processfrm;
		oldvalue = oldv;
	}
		
	protected boolean doMyTask(ProcessBarFrm processFrm)
	{
		// Any other frame type makes both steps return false.
		if  (!(this.shower instanceof MappingArrayMassShowerMainWinFrm))
			return false;

		// The inherited processing flag lets the generation run only once per task.
		if (!this.processing)
		{
			this.processing = true;
			MappingArrayMassShowerMainWinFrm marrshower = (MappingArrayMassShowerMainWinFrm)this.shower;

			if (marrshower.isOutputGif()) 
				marrshower.generateGif();
			
			// The movie is made only if the GIF step was not canceled from the progress frame, and
			// the bar is reset before it starts.
			if (!this.processFrm.isCanceled() && (marrshower.isOutputMovie()))
			{
				this.processFrm.resetJProgressBarFrm(false);
				marrshower.generateMovie();
			}
		}

		return true;
	}

	protected boolean dosthAfterMyTask()
	{
		if  (!(this.shower instanceof MappingArrayMassShowerMainWinFrm))
			return false;

		MappingArrayMassShowerMainWinFrm marrshower = (MappingArrayMassShowerMainWinFrm)this.shower;
		marrshower.restoreUIafterAnimOut(this.oldvalue);
		
		return true;
	}		
}
