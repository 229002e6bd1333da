/*
 * Adjusts a JasperReports stacked 3D bar chart after JFreeChart builds it: small visible item
 * labels, no gap between bars in a category, a tight domain upper margin and whole-number range
 * ticks.
 */
package TalveLio.reports;

import java.awt.Font;

import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.JRChartCustomizer;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;

public class RSDChartCustomizer implements JRChartCustomizer
{
	protected static final Font ITEM_FONT = new Font("Lucida Sans", Font.PLAIN, 5);
	
	public void customize(JFreeChart chart, JRChart jasperChart)
	{
		CategoryPlot plot = chart.getCategoryPlot();
		CategoryAxis da = plot.getDomainAxis();
        
        // The cast assumes the report uses a stacked 3D bar chart; any other renderer throws
        // ClassCastException.
        StackedBarRenderer3D ar = (StackedBarRenderer3D) plot.getRenderer();
        
        ar.setBaseItemLabelFont(ITEM_FONT);
        ar.setBaseItemLabelsVisible(true);
        ar.setItemMargin(0.0);

        da.setUpperMargin(0.01);
        
        NumberAxis axis=(NumberAxis)plot.getRangeAxis();
        // Integer tick units keep count axes from showing fractional ticks.
        TickUnitSource units=NumberAxis.createIntegerTickUnits();
        axis.setStandardTickUnits(units);
	}
}
